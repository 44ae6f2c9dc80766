/*
 * Keeps the edit items for camera frames and filters each frame as it arrives, without caching any
 * result. Edit behaviours from APLFeatureSessionFactory store items in makeupDict through
 * setMakeupItem. processLivePixelBuffer hands each frame, the mirror flag, the items and this
 * handler to APLFilterProcessManager.processLiveFilter, which can obtain the live engine through
 * getFilterEngine. The three query methods scan the same map: isDoLiveFilter tells whether any
 * valid item exists, and the other two expose the first valid intensity item's type ordinal and
 * strength.
 */
package arcsoft.pssg.aplmakeupprocess.filter;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.filter.engine.APLFilter;
import arcsoft.pssg.aplmakeupprocess.filter.featureSession.APLFeatureSessionFactory;
import arcsoft.pssg.aplmakeupprocess.filter.featureSession.APLFilterBehaviorBase;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupIntensity;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;
import arcsoft.pssg.aplmakeupprocess.filter.process.APLFilterProcessBase;
import arcsoft.pssg.aplmakeupprocess.filter.process.APLFilterProcessManager;

import java.util.HashMap;
import java.util.Iterator;

public class APLLiveFilterHandler implements APLFilterPublic.APLLiveFilterBehavior, APLFilterBehaviorBase.APLFilterBehaviorProvider, APLFilterProcessBase.APLFilterEngineProvider {

    /**
     * Built in live mode, and only on the first getFilterEngine call.
     */
    private APLFilter liveEngine;
    private HashMap<APLFilterPublic.APLFilterEditItemType, APLFilterMakeupItem> makeupDict = new HashMap<>();

    public static APLLiveFilterHandler createLiveFilter() {

        APLLiveFilterHandler filterHandler = new APLLiveFilterHandler();
        return filterHandler;
    }

    /**
     * Returns true as soon as any stored item is non-null and reports isValid; an empty map, or
     * one holding only invalid items, gives false.
     */
    public boolean isDoLiveFilter() {

        Iterator<APLFilterPublic.APLFilterEditItemType> iterator = makeupDict.keySet().iterator();

        while(iterator.hasNext()) {

            APLFilterPublic.APLFilterEditItemType itemType = iterator.next();
            APLFilterMakeupItem item = makeupDict.get(itemType);
            if(item != null && item.isValid()) {

                return true;
            }
        }
        return false;
    }

    public int getIntensityFilterTypeOrdinal() {

        // HashMap iteration order is unspecified, so when more than one valid intensity item is
        // stored, which one is reported is not fixed; with none, 0 is returned.
        Iterator<APLFilterPublic.APLFilterEditItemType> iterator = makeupDict.keySet().iterator();

        while(iterator.hasNext()) {

            APLFilterPublic.APLFilterEditItemType itemType = iterator.next();
            APLFilterMakeupItem item = makeupDict.get(itemType);
            // Items that are valid but not intensity items are skipped.
            if((item != null && item.isValid()) && (item instanceof APLFilterMakeupIntensity)) {

                return ((APLFilterMakeupIntensity)item).getFilterType().ordinal();
            }
        }
        return 0;
    }

    /**
     * Returns the intensity of the first valid intensity item, in the map's unspecified order, or 0
     * when there is none.
     */
    public int getIntensityFilterIntensity() {

        Iterator<APLFilterPublic.APLFilterEditItemType> iterator = makeupDict.keySet().iterator();

        while(iterator.hasNext()) {

            APLFilterPublic.APLFilterEditItemType itemType = iterator.next();
            APLFilterMakeupItem item = makeupDict.get(itemType);
            if((item != null && item.isValid()) && (item instanceof APLFilterMakeupIntensity)) {

                return ((APLFilterMakeupIntensity)item).getIntensity();
            }
        }
        return 0;
    }


    // APLFilterBehavior interface

    @Override
    public APLFilterPublic.APLFilterEditBehavior createEditBehaviorWithType(APLFilterPublic.APLFilterEditItemType type) {

        return APLFeatureSessionFactory.createEditBehaviorWithType(type, this);
    }

    @Override
    public void destroyBehavior() {

        // Unlike the still-image handler there are no images to release here, only the items and
        // the engine.
        makeupDict.clear();
        if(liveEngine != null) {

            liveEngine.destroyEngine();
            liveEngine = null;
        }
    }

    @Override
    public void finalize() throws Throwable {

        super.finalize();
        destroyBehavior();
    }

    // APLLiveFilterBehavior interface

    @Override
    public void processLivePixelBuffer(RawImage rawImage, boolean isMirrored, APLFilterPublic.APLFilterLiveProcessResultCallback callback) {


        // The frame is the only image passed, with no separate output buffer, and the callback
        // below receives only the result type, never an image.
        boolean isSuccess = APLFilterProcessManager.processLiveFilter(rawImage,  isMirrored, makeupDict, this);
        APLFilterPublic.APLFilterResultType resultType = APLFilterPublic.APLFilterResultType.APLFilterResultTypeSuccess;

        if(!isSuccess) {
            resultType = APLFilterPublic.APLFilterResultType.APLFilterResultTypeFail;
        }
        // A null callback is allowed; the frame is still processed.
        if(callback != null) {
            callback.completion(resultType);
        }
    }

    // APLFilterBehaviorProvider interface

    @Override
    public APLFilterMakeupItem getMakeupItemByItemType(APLFilterPublic.APLFilterEditItemType type) {

        return makeupDict.get(type);
    }

    @Override
    public boolean setMakeupItem(APLFilterMakeupItem makeupItem, APLFilterPublic.APLFilterEditItemType type) {
        APLFilterMakeupItem oldItem = getMakeupItemByItemType(type);
        boolean result = false;
        // As in the still handler, a first item for a type is always stored and an equal one is
        // ignored. No stale flag is needed, because every frame is processed with whatever the map
        // holds at that moment.
        if(!makeupItem.equals(oldItem)) {

            result = true;
            makeupDict.put(type, makeupItem);
        }
        return result;
    }

    // APLFilterEngineProvider interface

    @Override
    public APLFilter getFilterEngine() {

        // Same lazy creation as the still handler, but the engine is built in live mode.
        if(liveEngine == null) {

            liveEngine = APLFilter.createFilterWith(true);
        }
        return liveEngine;
    }
}
