/*
 * Holds one still image's edit state and produces a filtered copy of it. createHandler keeps the
 * source image and allocates a same-size result image pre-filled with the source pixels. Edit
 * behaviours from APLFeatureSessionFactory write items into makeupDict through setMakeupItem,
 * which marks the cached result stale. getDisplayImageResultWithCompletion reruns
 * APLFilterProcessManager.processFilter only after a change or a failed run, passing this handler
 * so the process layer can fetch the lazily created non-live engine. destroyBehavior releases both
 * images, the items and the engine.
 */
package arcsoft.pssg.aplmakeupprocess.filter;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.filter.engine.APLFilter;
import arcsoft.pssg.aplmakeupprocess.filter.featureSession.APLFeatureSessionFactory;
import arcsoft.pssg.aplmakeupprocess.filter.featureSession.APLFilterBehaviorBase;
import arcsoft.pssg.aplmakeupprocess.filter.makeupItem.APLFilterMakeupItem;
import arcsoft.pssg.aplmakeupprocess.filter.process.APLFilterProcessBase;
import arcsoft.pssg.aplmakeupprocess.filter.process.APLFilterProcessManager;

import java.util.HashMap;

public class APLFilterHandler implements APLFilterPublic.APLFilterBehavior, APLFilterBehaviorBase.APLFilterBehaviorProvider, APLFilterProcessBase.APLFilterEngineProvider {

    private RawImage mdisplayImageSrc;
    private RawImage mdisplayImageResult;

    /**
     * Starts true, so asking for the result before any edit reports the untouched copy of the
     * source as success without running the engine.
     */
    private boolean hasPrecessed = true;

    private APLFilter engine;
    /**
     * Holds one item per edit item type; setting a type again replaces its entry.
     */
    private HashMap<APLFilterPublic.APLFilterEditItemType, APLFilterMakeupItem> makeupDict = new HashMap<>();

    public static APLFilterHandler createHandler(RawImage image) {

        APLFilterHandler filterHandler = new APLFilterHandler();
        filterHandler.mdisplayImageSrc = image;
        // The result buffer gets the source pixels right away, so getDisplayImageResultWithOutWait
        // has an image to show before any processing has run.
        filterHandler.mdisplayImageResult = RawImage.createBy(image.imageWidth(), image.imageHeight(), 5);
        filterHandler.mdisplayImageResult.copyDataFrom(image);
        return filterHandler;
    }

    private void doFilterProcess(APLFilterPublic.APLFilterProcessResultCallback callback) {

        // Reads mdisplayImageSrc and the current makeupDict and writes into mdisplayImageResult;
        // this handler is passed in as the engine provider.
        boolean isSuccess = APLFilterProcessManager.processFilter(mdisplayImageSrc, mdisplayImageResult, makeupDict, this);
        // This is set only when processing succeeds, so a failed run is repeated on the next request.
        hasPrecessed = isSuccess;
        if(isSuccess) {

            if(callback != null) {

                callback.completion(APLFilterPublic.APLFilterResultType.APLFilterResultTypeSuccess, mdisplayImageResult);
            }
        }
        else {

            if(callback != null) {

                // On failure the callback gets the source image instead of the result buffer.
                callback.completion(APLFilterPublic.APLFilterResultType.APLFilterResultTypeFail, mdisplayImageSrc);
            }
        }
    }

    // APLFilterBehavior interface

    @Override
    public void getDisplayImageResultWithCompletion(APLFilterPublic.APLFilterProcessResultCallback callback) {

        // Processing runs when an item changed or the last run failed, and a null callback also
        // forces a run whose outcome is reported to no one. Otherwise the cached result is
        // reported as success without touching the engine.
        if(!hasPrecessed || callback == null) {
            doFilterProcess(callback);
        }
        else {
            callback.completion(APLFilterPublic.APLFilterResultType.APLFilterResultTypeSuccess, mdisplayImageResult);
        }
    }

    @Override
    public RawImage getDisplayImageSrc() {

        return mdisplayImageSrc;
    }

    @Override
    public RawImage getDisplayImageResultWithOutWait() {

        return mdisplayImageResult;
    }

    @Override
    public APLFilterPublic.APLFilterEditBehavior createEditBehaviorWithType(APLFilterPublic.APLFilterEditItemType type) {

        return APLFeatureSessionFactory.createEditBehaviorWithType(type, this);
    }

    @Override
    public void destroyBehavior() {

        // Each image's data is released before its reference is dropped; afterwards both image
        // getters return null.
        if(mdisplayImageSrc != null) {

            mdisplayImageSrc.destroyData();
        }
        mdisplayImageSrc = null;
        if(mdisplayImageResult != null) {

            mdisplayImageResult.destroyData();
        }
        mdisplayImageResult = null;
        makeupDict.clear();
        if(engine != null) {

            engine.destroyEngine();
            engine = null;
        }
    }

    @Override
    public void finalize() throws Throwable {

        super.finalize();
        // Runs the same cleanup as destroyBehavior; repeating it releases nothing twice because
        // each release is guarded by a null check.
        destroyBehavior();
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
        // equals against a missing entry (null) is false, so the first item for a type is always
        // stored; an equal item is ignored and returns false, leaving the cached result valid. A
        // null makeupItem throws NullPointerException here.
        if(!makeupItem.equals(oldItem)) {

            result = true;
            makeupDict.put(type, makeupItem);
            hasPrecessed = false;
        }
        return result;
    }

    // APLFilterEngineProvider interface

    @Override
    public APLFilter getFilterEngine() {

        // The non-live engine is created on first request and reused until destroyBehavior.
        if(engine == null) {

            engine = APLFilter.createFilterWith(false);
        }
        return engine;
    }
}
