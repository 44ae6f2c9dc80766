/*
 * A rotation item that pairs an item type with a float angle. Changes are made through
 * itemWithAngle, which returns a new item of the same type. Equality and hashing cover both the
 * type and the angle.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;

import java.util.Objects;

public class APLIEPMakeupRotate extends APLIEPMakeupItem {
    private float rAngle;

    public APLIEPMakeupRotate(APLImageEffectProcessEditItemType type, float angle) {
        super(type);
        this.rAngle = angle;
    }

    public static APLIEPMakeupRotate createRotateItem(APLImageEffectProcessEditItemType type, float angle) {
        return new APLIEPMakeupRotate(type, angle);
    }

    public APLIEPMakeupRotate itemWithAngle(float angle) {
        return new APLIEPMakeupRotate(getEditItemType(), angle);
    }

    public float getRotateAngle() {
        return this.rAngle;
    }

    @Override
    public boolean isValid() {
        // The != check compares numerically, so both 0.0f and -0.0f make the item invalid, while
        // NaN counts as valid.
        return super.isValid() && this.rAngle != 0.0f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLIEPMakeupRotate)) return false;
        if (!super.equals(o)) return false;
        APLIEPMakeupRotate rotate = (APLIEPMakeupRotate) o;
        // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        // This matches the boxed Float hash used in hashCode, so equal items hash alike.
        return Float.compare(rotate.rAngle, rAngle) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), rAngle);
    }
}
