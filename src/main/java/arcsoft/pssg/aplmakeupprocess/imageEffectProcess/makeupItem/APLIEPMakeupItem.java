/*
 * The base value item, which records only the edit item type it belongs to. Subclasses add one
 * parameter, narrow isValid with a condition on it, and extend equals and hashCode to include it.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;

import java.util.Objects;

public class APLIEPMakeupItem {
    private APLImageEffectProcessEditItemType type;

    public APLIEPMakeupItem(APLImageEffectProcessEditItemType type) {
        this.type = type;
    }

    // 类方法，创建单个特效项
    public static APLIEPMakeupItem createItemWithType(APLImageEffectProcessEditItemType type) {
        return new APLIEPMakeupItem(type);
    }

    public APLImageEffectProcessEditItemType getEditItemType() {
        return this.type;
    }

    // 判断特效是否有效
    public boolean isValid() {
        // Always true here, so whether an item is valid is decided only by subclass overrides.
        return true;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLIEPMakeupItem)) return false;
        APLIEPMakeupItem item = (APLIEPMakeupItem) o;
        // Types are compared by reference with ==, and hashCode uses the same field, so equal
        // items hash alike.
        return type == item.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
