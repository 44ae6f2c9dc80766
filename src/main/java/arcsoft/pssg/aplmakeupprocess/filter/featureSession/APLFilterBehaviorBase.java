/*
 * Base for edit behaviours that read and write one item type through a provider, such as the still
 * or live filter handler. It records the edit item type and the behaviour type, and it reaches the
 * provider only through a weak reference, so a behaviour does not keep its handler alive.
 */
package arcsoft.pssg.aplmakeupprocess.filter.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;

import java.lang.ref.WeakReference;

public class APLFilterBehaviorBase implements APLFilterPublic.APLFilterEditBehavior {

    private APLFilterPublic.APLFilterEditItemType itemType;
    private APLFilterPublic.APLFilterEditBehaviorType behaviorType;

    /**
     * Once the provider has been garbage collected, get returns null and the behaviour can no
     * longer read or store items.
     */
    private WeakReference<APLFilterBehaviorProvider> providerWeakReference;


    public static APLFilterBehaviorBase createBehaviorWith(APLFilterPublic.APLFilterEditItemType itemType, APLFilterPublic.APLFilterEditBehaviorType behaviorType, APLFilterBehaviorProvider provider) {

        return new APLFilterBehaviorBase(itemType, behaviorType, provider);
    }
    public APLFilterBehaviorBase(APLFilterPublic.APLFilterEditItemType type, APLFilterPublic.APLFilterEditBehaviorType behaviorType, APLFilterBehaviorProvider provider) {

        this.itemType = type;
        this.behaviorType = behaviorType;
        providerWeakReference = new WeakReference<APLFilterBehaviorProvider>(provider);
    }

    /**
     * Returns null when the reference is missing or its target has been collected; subclasses
     * check for null before each use.
     */
    public APLFilterBehaviorProvider getBehaviorProvider() {

        APLFilterBehaviorProvider provider = null;
        if(providerWeakReference != null) {

            provider = providerWeakReference.get();
        }
        return provider;
    }

    @Override
    public APLFilterPublic.APLFilterEditBehaviorType getBehaviorType() {

        return behaviorType;
    }

    @Override
    public APLFilterPublic.APLFilterEditItemType getEditItemType() {

        return itemType;
    }

    public interface APLFilterBehaviorProvider {

        /**
         * Both handlers answer with a plain map lookup, so this gives null when no item has been
         * stored for the type.
         */
        APLFilterMakeupItem getMakeupItemByItemType(APLFilterPublic.APLFilterEditItemType itemType);

        // true if the stored item was changed
        boolean setMakeupItem(APLFilterMakeupItem item, APLFilterPublic.APLFilterEditItemType type);
    }
}
