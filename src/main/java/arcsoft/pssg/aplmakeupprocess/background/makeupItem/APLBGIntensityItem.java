/*
 * Holds an integer intensity edit on top of the base edit type and enable flag. createWithType
 * builds and initializes an item, and the two cloneWith methods return new items with either the
 * enable flag or the intensity replaced.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.util.Objects;

public class APLBGIntensityItem extends APLBGMakeupItem{
    private int  intensity;
    public APLBGIntensityItem cloneWithEnable(boolean enable){
       return  APLBGIntensityItem.createWithType(getEidtItemType(),enable,getMakeupIntensity());
    }
    public APLBGIntensityItem cloneWithIntensity(int intensity){
        return  APLBGIntensityItem.createWithType(getEidtItemType(),getEditItemEnable(),intensity);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof APLBGIntensityItem)) return false;
        if (!super.equals(o)) return false;
        APLBGIntensityItem that = (APLBGIntensityItem) o;
        return intensity == that.intensity;
    }



    public int getMakeupIntensity() {
        return intensity;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping the two consistent.
        return Objects.hash(super.hashCode(), intensity);
    }
    public void initWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, int intensity){
        super.initWithType(type, bEnable);
        this.intensity = intensity;
    }

    @Override
    public boolean isValid() {
        // Needs the enable flag and a strictly positive intensity, so an enabled item with
        // intensity 0 or any negative value is invalid, while 1 passes.
        return super.isValid() && intensity > 0;
    }

    public static APLBGIntensityItem createWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, int intensity)
    {
        APLBGIntensityItem i= new APLBGIntensityItem();
        i.initWithType(type, bEnable, intensity);
        return i;
    }
}
