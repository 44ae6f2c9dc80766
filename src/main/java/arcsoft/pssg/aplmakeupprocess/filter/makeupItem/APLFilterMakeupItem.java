/*
 * Base makeup item identified only by its edit item type, which alone drives equality and hashing.
 * isValid returns true here, and subclasses narrow it by combining super.isValid() with their own
 * checks.
 */
package arcsoft.pssg.aplmakeupprocess.filter.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

import java.util.Objects;

public class APLFilterMakeupItem {

    private APLFilterPublic.APLFilterEditItemType type;

    public APLFilterMakeupItem(APLFilterPublic.APLFilterEditItemType type) {
        this.type = type;
    }

    public static APLFilterMakeupItem createWithType(APLFilterPublic.APLFilterEditItemType type) {
        return new APLFilterMakeupItem(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLFilterMakeupItem)) return false;
        APLFilterMakeupItem that = (APLFilterMakeupItem) o;
        // Only the edit type is compared here, so two base items with the same type are equal.
        return type == that.type;
    }

    public APLFilterPublic.APLFilterEditItemType getEditItemType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    /**
     * The base item has no values to check, so it counts as valid.
     */
    public boolean isValid() {
        return true;
    }
}
