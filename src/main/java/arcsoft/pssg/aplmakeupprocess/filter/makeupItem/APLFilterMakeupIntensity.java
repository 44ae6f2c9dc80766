/*
 * Value item that pairs an edit item type with a filter type and an intensity. It has no setters,
 * so itemWithFilterType and itemWithIntensity return new items and leave this one unchanged.
 * Equality and hash add both fields to the base type check, so two items with equal settings
 * match.
 */
package arcsoft.pssg.aplmakeupprocess.filter.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

import java.util.Objects;

public class APLFilterMakeupIntensity extends APLFilterMakeupItem {

    private int intensity;
    private APLFilterPublic.APLFilterType fType;

    public APLFilterMakeupIntensity(APLFilterPublic.APLFilterEditItemType filterEditItemType, APLFilterPublic.APLFilterType filterType, int intensity) {
        super(filterEditItemType);
        this.fType = filterType;
        this.intensity = intensity;
    }

    public static APLFilterMakeupIntensity createIntensityItem(APLFilterPublic.APLFilterEditItemType type, APLFilterPublic.APLFilterType filterType, int intensity) {
        return new APLFilterMakeupIntensity(type, filterType, intensity);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLFilterMakeupIntensity)) return false;
        if (!super.equals(o)) return false;
        APLFilterMakeupIntensity that = (APLFilterMakeupIntensity) o;
        // Both fields must match as well as the base edit type; the filter type is an enum, so
        // identity comparison is enough.
        return intensity == that.intensity && fType == that.fType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), intensity, fType);
    }

    public APLFilterPublic.APLFilterType getFilterType() {
        return fType;
    }

    public int getIntensity() {
        return intensity;
    }

    @Override
    public boolean isValid() {
        // An intensity of zero or below, or the unknown filter type, makes the item invalid, and
        // APLIntensityFilterProcess then skips it and reports true.
        return super.isValid() && intensity > 0 && fType != APLFilterPublic.APLFilterType.APLFilterTypeUnknown;
    }

    public APLFilterMakeupIntensity itemWithFilterType(APLFilterPublic.APLFilterType filterType) {
        // Keeps the edit type and intensity and swaps only the filter type.
        return new APLFilterMakeupIntensity(this.getEditItemType(), filterType, this.intensity);
    }

    public APLFilterMakeupIntensity itemWithIntensity(int mintensity) {
        // Keeps the edit type and filter type and swaps only the intensity.
        return new APLFilterMakeupIntensity(this.getEditItemType(), this.fType, mintensity);
    }

}
