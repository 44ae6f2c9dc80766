package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;

/**
 * The default converter has no split callback, so parsed styles are used as they are.
 */
public class APLMakeupStyleParamConverterDefault implements APLMakeupAppProvide.APLMakeupStyleParamCompatibleConverter {

    @Override
    public APLMakeupAppProvide.APLMakeupSplitMakeupItemCallback getSplitMakeupItemCallback() {
        return null;
    }

    /**
     * Hands the parsed items to the callback; a null callback or dictionary does nothing.
     */
    public static void separationForStyle2MakeupItems(APLMakeupAppProvide.APLMakeupSplitMakeupItemCallback callback,
                                                      APLMakeupAppProvide.APLStyleIdentity styleIdentity,
                                                      MakeupItemDictionary makeupItems) {
        if (callback == null || makeupItems == null) {
            return;
        }
        callback.splitMakeupItems(styleIdentity, makeupItems);
    }
}
