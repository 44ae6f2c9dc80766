/*
 * Maps a filter edit item type to its edit behavior; only the intensity type gives one, built by
 * APLFilterIntensity with the given provider, and every other type gives null.
 */
package arcsoft.pssg.aplmakeupprocess.filter.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

/**
 * Creates the filter edit behavior for an edit item type.
 */
public class APLFeatureSessionFactory {

    /**
     * Null for a null type.
     */
    public static APLFilterPublic.APLFilterEditBehavior createEditBehaviorWithType(APLFilterPublic.APLFilterEditItemType itemType,
                                                                                 APLFilterBehaviorBase.APLFilterBehaviorProvider provider) {
        // This check must come first, because a switch on a null enum throws NullPointerException.
        if (itemType == null) {
            return null;
        }
        switch (itemType) {
            case APLFilterEditItemIntensity:
                return APLFilterIntensity.createFilterIntensityWith(itemType, provider);
            default:
                return null;
        }
    }
}
