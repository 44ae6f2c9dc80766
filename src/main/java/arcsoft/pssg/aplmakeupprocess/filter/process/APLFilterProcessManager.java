package arcsoft.pssg.aplmakeupprocess.filter.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;

import java.util.HashMap;

/**
 * Applies the filter edit items of a handler to an image, choosing the process for each item
 * type.
 */
public class APLFilterProcessManager {

    private static APLFilterProcessBase createProcessBy(APLFilterPublic.APLFilterEditItemType itemType, APLFilterProcessBase.APLFilterEngineProvider provider) {
        APLFilterProcessBase process = null;
        switch (itemType) {
            case APLFilterEditItemIntensity:
                process = APLIntensityFilterProcess.createIntensityProcess();
                break;
        }
        if (process != null) {
            process.setEngineProvider(provider);
        }
        return process;
    }

    /**
     * Writes the filtered source into dst. dst first gets the plain source, so with no item (or
     * only items without effect) it shows the unfiltered image. Stops at the first failing item.
     */
    public static boolean processFilter(RawImage src, RawImage dst,
                                        HashMap<APLFilterPublic.APLFilterEditItemType, APLFilterMakeupItem> makeupItems,
                                        APLFilterProcessBase.APLFilterEngineProvider provider) {
        if (src == null || dst == null) {
            return false;
        }
        if (!dst.copyDataFrom(src)) {
            return false;
        }
        if (makeupItems == null) {
            return true;
        }
        for (APLFilterPublic.APLFilterEditItemType itemType : makeupItems.keySet()) {
            APLFilterMakeupItem item = makeupItems.get(itemType);
            APLFilterProcessBase process = createProcessBy(itemType, provider);
            if (item == null || process == null) {
                continue;
            }
            if (!process.processPhotoFilter(src, dst, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filters a live frame in place with the provider's engine. Stops at the first failing item.
     */
    public static boolean processLiveFilter(RawImage frame, boolean isMirrored,
                                            HashMap<APLFilterPublic.APLFilterEditItemType, APLFilterMakeupItem> makeupItems,
                                            APLFilterProcessBase.APLFilterEngineProvider provider) {
        if (frame == null) {
            return false;
        }
        if (makeupItems == null) {
            return true;
        }
        for (APLFilterPublic.APLFilterEditItemType itemType : makeupItems.keySet()) {
            APLFilterMakeupItem item = makeupItems.get(itemType);
            APLFilterProcessBase process = createProcessBy(itemType, provider);
            if (item == null || process == null) {
                continue;
            }
            if (!process.processLiveFilter(frame, true, item)) {
                return false;
            }
        }
        return true;
    }
}
