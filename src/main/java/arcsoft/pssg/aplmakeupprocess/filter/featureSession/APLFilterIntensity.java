/*
 * Edits the intensity item of one edit type: it reads the item's filter type and strength from the
 * provider and writes changes back as new items. Each setter builds a replacement from the stored
 * item with itemWithFilterType or itemWithIntensity, or creates a fresh item when none is stored.
 * It then passes that item to the provider's setMakeupItem and reports its return value. When the
 * provider is gone, the getters return defaults and the setters return false.
 */
package arcsoft.pssg.aplmakeupprocess.filter.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupIntensity;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;

public class APLFilterIntensity extends APLFilterBehaviorBase implements APLFilterPublic.APLFilterIntensityBehavior {

    public static APLFilterIntensity createFilterIntensityWith(APLFilterPublic.APLFilterEditItemType itemType, APLFilterBehaviorProvider provider) {

        return new APLFilterIntensity(itemType, APLFilterPublic.APLFilterEditBehaviorType.APLFilterEditBehaviorIntensity, provider);
    }

    public APLFilterIntensity(APLFilterPublic.APLFilterEditItemType itemType, APLFilterPublic.APLFilterEditBehaviorType behaviorType, APLFilterBehaviorProvider provider) {
        super(itemType, behaviorType, provider);
    }

    @Override
    public APLFilterPublic.APLFilterType getFilterType() {
        // Unknown is returned when there is no provider or no stored item.
        APLFilterPublic.APLFilterType filterType = APLFilterPublic.APLFilterType.APLFilterTypeUnknown;

        APLFilterMakeupIntensity item = this.getMakeupItem();
        if(item != null) {

            filterType = item.getFilterType();
        }
        return filterType;
    }

    @Override
    public int getIntensityValue() {

        int intensity = 0;
        APLFilterMakeupIntensity item = this.getMakeupItem();
        if(item != null) {

            intensity = item.getIntensity();
        }
        return intensity;
    }

    @Override
    public boolean setFilterType(APLFilterPublic.APLFilterType type) {

        boolean result = false;
        APLFilterMakeupIntensity item = this.getMakeupItem();

        APLFilterMakeupItem newItem = null;
        if(item != null) {

            newItem = item.itemWithFilterType(type);
        }
        else {
            // With no stored item, the new one starts at intensity 0 with the chosen type.
            newItem = APLFilterMakeupIntensity.createIntensityItem(getEditItemType(), type, 0);
        }

        if(newItem != null) {

            APLFilterBehaviorProvider provider = this.getBehaviorProvider();
            if(provider != null) {

                // The item is stored under its own edit item type; the result is true only when
                // the provider replaced it with a different item.
                result = provider.setMakeupItem(newItem, newItem.getEditItemType());
            }
        }

        return result;
    }

    @Override
    public boolean setIntensityValue(int value) {
        boolean result = false;
        APLFilterMakeupIntensity item = this.getMakeupItem();

        APLFilterMakeupItem newItem = null;
        if(item != null) {

            newItem = item.itemWithIntensity(value);
        }
        else {
            // With no stored item yet, setting only a strength picks APLFilterTypeGray001 as the
            // type; for example, setIntensityValue(50) on an empty provider stores Gray001 at 50.
            newItem = APLFilterMakeupIntensity.createIntensityItem(getEditItemType(), APLFilterPublic.APLFilterType.APLFilterTypeGray001, value);
        }

        if(newItem != null) {

            APLFilterBehaviorProvider provider = this.getBehaviorProvider();
            if(provider != null) {

                result = provider.setMakeupItem(newItem, newItem.getEditItemType());
            }
        }

        return result;
    }

    @Override
    public boolean setIntensityValue(int value, APLFilterPublic.APLFilterType type) {

        boolean result = false;
        APLFilterMakeupIntensity item = this.getMakeupItem();

        APLFilterMakeupItem newItem = null;
        if(item != null) {

            // The type is applied first and the intensity to that result, so both changes reach
            // the provider as one item in one setMakeupItem call.
            newItem = item.itemWithFilterType(type).itemWithIntensity(value);
        }
        else {
            newItem = APLFilterMakeupIntensity.createIntensityItem(getEditItemType(), type, value);
        }

        if(newItem != null) {

            APLFilterBehaviorProvider provider = this.getBehaviorProvider();
            if(provider != null) {

                result = provider.setMakeupItem(newItem, newItem.getEditItemType());
            }
        }

        return result;
    }

    private APLFilterMakeupIntensity getMakeupItem() {

        APLFilterMakeupIntensity item = null;
        APLFilterBehaviorProvider provider = this.getBehaviorProvider();
        if(provider != null) {

            // Assumes whatever is stored under this edit type is an APLFilterMakeupIntensity; any
            // other item class makes this cast throw ClassCastException. A missing entry casts to
            // null.
            item = (APLFilterMakeupIntensity)provider.getMakeupItemByItemType(this.getEditItemType());
        }
        return item;
    }
}
