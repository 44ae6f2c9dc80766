/*
 * An intensity item that pairs an item type with an integer strength. Updates go through
 * itemWithIntensity, which returns a new item of the same type. Equality and hashing combine the
 * type with the strength.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;

import java.util.Objects;

public class APLIEPMakeupIntensity extends APLIEPMakeupItem {
    private int intensity;

    public APLIEPMakeupIntensity(APLImageEffectProcessEditItemType type, int intensity) {
        super(type);
        this.intensity = intensity;
    }

    // 创建强度描述项
    public static APLIEPMakeupIntensity createIntensityItem(APLImageEffectProcessEditItemType type, int intensity) {
        return new APLIEPMakeupIntensity(type, intensity);
    }

    public APLIEPMakeupIntensity itemWithIntensity(int intensity) {
        // The type is taken from this item, so the replacement matches the original's key in the
        // delegate.
        return new APLIEPMakeupIntensity(getEditItemType(), intensity);
    }

    // 获取强度
    public int getIntensity() {
        return this.intensity;
    }

    @Override
    public boolean isValid() {
        // Any nonzero strength is valid, negatives included: -5 passes and 0 fails.
        return super.isValid() && this.intensity != 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLIEPMakeupIntensity)) return false;
        if (!super.equals(o)) return false;
        APLIEPMakeupIntensity that = (APLIEPMakeupIntensity) o;
        return intensity == that.intensity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), intensity);
    }
}
