/*
 * Base edit item that stores an edit type and an enable flag, which each subclass here extends
 * with its own fields. Creation goes through createWithType, which constructs an item and calls
 * initWithType. Subclasses call super.initWithType first, chain equals through super.equals, and
 * AND their own conditions onto isValid.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import android.graphics.Bitmap;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.util.Objects;

public class APLBGMakeupItem {
    private boolean bEnable ;
    private APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type;
    public APLBGMakeupItem cloneWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type){
        return APLBGMakeupItem.createWithType(type,getEditItemEnable());
    }
    public APLBGMakeupItem  clonwWithEnable(boolean bEnable){
        return APLBGMakeupItem.createWithType(getEidtItemType(),bEnable);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        if(!(o instanceof APLBGMakeupItem)){
            return false;
        }
        APLBGMakeupItem temp = (APLBGMakeupItem)o;
        // Types are compared by reference with !=, and the enable flags must also match; subclass
        // fields are not checked here.
        if(temp.getEditItemEnable() != getEditItemEnable() || temp.getEidtItemType() != getEidtItemType()){
            return false;
        }
        return true;
    }
    public boolean getEditItemEnable(){
        return bEnable;
    }
    public APLBackgroundProcessPublic.APLBackgroundProcessEditItemType getEidtItemType(){
        return type;
    }
    @Override
    public int hashCode() {
        return Objects.hash(type, bEnable);
    }
    public void initWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type,boolean bEnable){
        this.type = type;
        this.bEnable = bEnable;
    }
    /**
     * The enable flag alone decides validity here. Each subclass shown ANDs its own checks onto
     * this result, so a disabled item is never valid.
     */
    public boolean isValid(){
        return bEnable;
    }
    /**
     * Skips null and already recycled bitmaps, so repeating the call on the same bitmap does
     * nothing.
     */
    public void relaseBitmap(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
    public static APLBGMakeupItem createWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type,boolean bEnable){
        APLBGMakeupItem m= new APLBGMakeupItem();
        m.initWithType(type, bEnable);
        return m;
    }
}
