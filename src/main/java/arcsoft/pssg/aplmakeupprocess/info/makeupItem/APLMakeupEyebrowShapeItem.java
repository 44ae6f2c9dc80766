/*
 * Holds three signed eyebrow-shape intensities (width, locate, lengthen) on top of the base item
 * fields, with the extra tag always null. Each `cloneWith...` method copies the other two
 * intensities and swaps in one new value. `isValidParam` accepts an item only when it is enabled
 * and all three values lie in -100..100. Equality compares the base fields plus all three
 * intensities.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

import java.util.Objects;

public class APLMakeupEyebrowShapeItem extends APLMakeupItem {
    public static APLMakeupEyebrowShapeItem createWith(APLMakeupItemType makeupItemType, boolean isEnabled, int shapeWidthIntensity, int shapeLocateIntensity, int shapeLengthenIntensity) {
        APLMakeupEyebrowShapeItem shapeItem = new APLMakeupEyebrowShapeItem();
        shapeItem.initWith(makeupItemType, isEnabled, shapeWidthIntensity, shapeLocateIntensity, shapeLengthenIntensity);
        return shapeItem;
    }

    private int shapeWidthIntensity;
    private int shapeLocateIntensity;
    private int shapeLengthenIntensity;

    /**
     * Inclusive on both ends: -100 and 100 pass, while -101 and 101 fail.
     */
    private boolean intensityValid(int intensity) {
        return ((intensity >= -100) && (intensity <= 100));
    }

    /**
     * The clone is always created enabled, whatever this item's enabled flag is; the other clone
     * methods do the same.
     */
    public APLMakeupEyebrowShapeItem cloneWithShapeLengthenIntensity(int shapeLengthenIntensity) {
        return createWith(this.getItemType(), true, this.shapeWidthIntensity, shapeLocateIntensity, shapeLengthenIntensity);
    }

    public APLMakeupEyebrowShapeItem cloneWithShapeLocateIntensity(int shapeLocateIntensity) {
        return createWith(this.getItemType(), true, this.shapeWidthIntensity, shapeLocateIntensity, shapeLengthenIntensity);
    }

    public APLMakeupEyebrowShapeItem cloneWithShapeWidthIntensity(int shapeWidthIntensity) {
        return createWith(this.getItemType(), true, shapeWidthIntensity, this.shapeLocateIntensity, this.shapeLengthenIntensity);
    }

    /**
     * Type checks and base-field checks run before the three intensities are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof APLMakeupEyebrowShapeItem)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        } else {
            APLMakeupEyebrowShapeItem cItem = (APLMakeupEyebrowShapeItem) o;
            return this.shapeWidthIntensity == cItem.shapeWidthIntensity &&
                    this.shapeLocateIntensity == cItem.shapeLocateIntensity &&
                    this.shapeLengthenIntensity == cItem.shapeLengthenIntensity;
        }
    }

    public int getShapeLengthenIntensity() {
        return shapeLengthenIntensity;
    }

    public int getShapeLocateIntensity() {
        return shapeLocateIntensity;
    }

    public int getShapeWidthIntensity() {
        return shapeWidthIntensity;
    }

    /**
     * Only the three intensities feed the hash. Items that are equal share those values, so their
     * hashes match even though base fields are left out.
     */
    @Override
    public int hashCode() {

        return Objects.hash(shapeWidthIntensity, shapeLocateIntensity, shapeLengthenIntensity);
    }

    public void initWith(APLMakeupItemType makeupItemType, boolean isEnabled, int shapeWidth, int shapeLocate, int shapeLengthen) {
        baseInitWith(makeupItemType, isEnabled, null);
        this.shapeWidthIntensity = shapeWidth;
        this.shapeLocateIntensity = shapeLocate;
        this.shapeLengthenIntensity = shapeLengthen;
    }

    /**
     * Every one of the three intensities must be in range; a single value of 101 makes the whole
     * item invalid.
     */
    @Override
    public boolean isValidParam() {
        return super.isValidParam() && (intensityValid(this.shapeWidthIntensity) && intensityValid(this.shapeLocateIntensity) && intensityValid(this.shapeLengthenIntensity));
    }
}
