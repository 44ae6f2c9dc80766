/*
 * Holds a matting edit that adds a temporary-texture flag to the base edit type and enable flag.
 * createWithType builds and initializes an item, and the cloneWithTemporary overloads return new
 * items.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.util.Objects;

public class APLBGMattingItem extends APLBGMakeupItem {
    private boolean  bTemporaryTexture;
    public APLBGMattingItem cloneWithTemporary(boolean temp){
       return APLBGMattingItem.createWithType(getEidtItemType(),getEditItemEnable(),temp);
    }
    /**
     * Replaces both the enable flag and the temporary flag in the copy; the one-argument overload
     * keeps the current enable flag instead.
     */
    public APLBGMattingItem cloneWithTemporary(boolean enable,boolean temp){
        return APLBGMattingItem.createWithType(getEidtItemType(),enable,temp);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLBGMattingItem)) return false;
        if (!super.equals(o)) return false;
        APLBGMattingItem that = (APLBGMattingItem) o;
        return bTemporaryTexture == that.bTemporaryTexture;
    }
    public boolean getMattingTemporaryTexture() {
        return bTemporaryTexture;
    }


    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), bTemporaryTexture);
    }

    public void initWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, boolean bTemporaryTexture){
        super.initWithType(type, bEnable);
        this.bTemporaryTexture = bTemporaryTexture;
    }
    /**
     * The temporary flag plays no part in validity; only the base enable flag counts.
     */
    public boolean isValid() {
        boolean bValid =  super.isValid();
        return bValid;
    }

    public static APLBGMattingItem createWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, boolean bTemporaryTexture)
    {
        APLBGMattingItem a= new APLBGMattingItem();
        a.initWithType(type, bEnable,bTemporaryTexture);
        return a;
    }
}
