/*
 * Holds a background color edit: an ARGB color int and an optional mask bitmap, added to the edit
 * type and enable flag kept by the base item. Items are built through createWithType, which
 * constructs an item and then calls initWithType. Each cloneWith method returns a new item that
 * copies every field except the one it replaces and leaves the receiver unchanged; the mask bitmap
 * is shared by reference between the two.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import android.graphics.Bitmap;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.util.Objects;

public class APLBGColorItem extends APLBGMakeupItem {
    private int  color;
    private Bitmap filterMask;
    public APLBGColorItem cloneWithColor(int color){
        return APLBGColorItem.createWithType(getEidtItemType(),getEditItemEnable(),color,getMakeupFilterMask());
    }
    /**
     * Same as cloneWithColor, except the copy gets a null mask, so it carries no mask even when
     * this item has one.
     */
    public APLBGColorItem cloneWithColorAndClearMask(int color){
        return APLBGColorItem.createWithType(getEidtItemType(),getEditItemEnable(),color,null);
    }
    public APLBGColorItem cloneWithEnable(boolean enable){
        return APLBGColorItem.createWithType(getEidtItemType(),enable,getMakeupColor(),getMakeupFilterMask());
    }
    public APLBGColorItem cloneWithFilterMask(Bitmap mask){
        return APLBGColorItem.createWithType(getEidtItemType(),getEditItemEnable(),getMakeupColor(),mask);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLBGColorItem)) return false;
        if (!super.equals(o)) return false;
        APLBGColorItem that = (APLBGColorItem) o;
        return Objects.equals(color, that.color) && Objects.equals(filterMask, that.filterMask);
    }

    @Override
    public void finalize() throws Throwable {
        this.releaseMakeupItem();
        super.finalize();
    }

    public int getMakeupColor() {
        return color;
    }

    public Bitmap getMakeupFilterMask() {
        return filterMask;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
    public void initWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, int color,Bitmap mask){
        super.initWithType(type, bEnable);
        this.color = color;
        filterMask = mask;
    }
    /**
     * Needs the base enable flag and a color other than 0x00000000, so fully transparent black
     * counts as no color, while 0x00FFFFFF, for example, passes.
     */
    public boolean isValid() {
        return super.isValid() && color != 0x00000000;
    }
    public void releaseMakeupItem(){

    }
    public static APLBGColorItem createWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, int color){
        return createWithType(type,bEnable,color,null);
    }
    public static APLBGColorItem createWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, int color, Bitmap filterMask)
    {
        APLBGColorItem ma= new APLBGColorItem();
        ma.initWithType(type, bEnable,color,filterMask);
        return ma;
    }
}
