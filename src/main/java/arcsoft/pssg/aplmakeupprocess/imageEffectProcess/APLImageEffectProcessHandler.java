/*
 * Keeps one source image, a working result copy and one edit item per edit type, and redraws the
 * result only when the items have changed. setMakeupItem stores a changed item and clears the
 * processed flag. getDisplayImageResultWithCompletion then either hands back the stored result or
 * runs APLIEPProcessManager.processImage over all stored items. Edit behaviors created by type get
 * this handler as their delegate. destroyBehavior frees both images and empties the map, and it
 * also runs from finalize.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession.APLImageEffectProcessBehaviorBase;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession.APLImageEffectProcessCrop;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession.APLImageEffectProcessFlip;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession.APLImageEffectProcessIntensity;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession.APLImageEffectProcessRotate;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process.APLIEPProcessBase;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process.APLIEPProcessManager;

import java.util.HashMap;

public class APLImageEffectProcessHandler implements APLImageEffectProcessPublic.APLImageEffectProcessBehavior, APLImageEffectProcessBehaviorBase.APLImageEffectProcessEditBehaviorDelegate {
    private RawImage mdisplayImageSrc = null;
    private APLIEPProcessBase.APLImageEffectProcessResult mdisplayImageResult = null;
    /**
     * Holds at most one item per edit type, and storing a new item for a type replaces the old
     * one.
     */
    private HashMap<APLImageEffectProcessPublic.APLImageEffectProcessEditItemType, APLIEPMakeupItem> makeupDict = new HashMap<>();
    private boolean hasPrecessed = true;//构造时.已完成第一次倒贴过程(第一次倒贴不进行操作).之后根据makeupDict中的值决定是否需要处理;

    public static APLImageEffectProcessHandler createProcessHandler(final RawImage src) {
        APLImageEffectProcessHandler handler = new APLImageEffectProcessHandler();
        handler.mdisplayImageSrc = src;
        // The result image has the source's width and height; if creation fails, the result wraps
        // null.
        RawImage realResultImage = RawImage.createBy(src.imageWidth(),src.imageHeight(), 18);
        if(realResultImage != null) {
            // The result starts as a copy of the source, so it already matches an image with no
            // edits applied, which is why the flag starts true.
            realResultImage.copyDataFrom(src,true);
        }
        handler.mdisplayImageResult = APLIEPProcessBase.APLImageEffectProcessResult.createResultWith(realResultImage,true);
        return handler;
    }

    @Override
    public APLImageEffectProcessPublic.APLImageEffectProcessEditBehavior createEditBehaviorWithType(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType editItemType) {
        APLImageEffectProcessBehaviorBase retBehavior = null;
        // Crop, flip and rotate each get their own behavior, and all of the listed adjustments
        // share the intensity behavior. Any other type returns null.
        switch (editItemType) {
            case APLImageEffectProcessEditItemCrop:
                retBehavior = APLImageEffectProcessCrop.createCropWith(editItemType);
                break;
            case APLImageEffectProcessEditItemFlip:
                retBehavior = APLImageEffectProcessFlip.createFlipWith(editItemType);
                break;
            case APLImageEffectProcessEditItemRotate:
                retBehavior = APLImageEffectProcessRotate.createRotateWith(editItemType);
                break;
            case APLImageEffectProcessEditItemExposure:
            case APLImageEffectProcessEditItemContrast:
            case APLImageEffectProcessEditItemSaturation:
            case APLImageEffectProcessEditItemVibrance:
            case APLImageEffectProcessEditItemTemperature:
            case APLImageEffectProcessEditItemTint:
            case APLImageEffectProcessEditItemShadow:
            case APLImageEffectProcessEditItemHighlight:
            case APLImageEffectProcessEditItemSharpen:
            case APLImageEffectProcessEditItemGrain:
            case APLImageEffectProcessEditItemStructure:
            case APLImageEffectProcessEditItemFade:
            case APLImageEffectProcessEditItemNoiseReduction:
            case APLImageEffectProcessEditItemAutoAdjustColor:
                retBehavior = APLImageEffectProcessIntensity.createIntensityWith(editItemType);
                break;
            default:
                break;
        }
        if (retBehavior != null) {
            // Only a created behavior gets the delegate; for unhandled types the caller receives
            // null.
            retBehavior.setProcessDelegate(this);
        }
        return retBehavior;
    }

    @Override
    public void destroyBehavior() {
        if (this.mdisplayImageSrc != null) {
            this.mdisplayImageSrc.destroyData();
        }
        // Fields are nulled after freeing, so a second call, such as the one from finalize, frees
        // nothing again.
        this.mdisplayImageSrc = null;
        if (this.mdisplayImageResult != null) {
            this.mdisplayImageResult.getResultImage().destroyData();
        }
        this.mdisplayImageResult = null;
        // Emptying the map drops all stored edits.
        makeupDict.clear();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroyBehavior();
    }

    private void doProcess(APLImageEffectProcessPublic.APLImageEffectProcessCallBack callBack) {
        // Runs all stored items from the source image into the result image.
        boolean ret = APLIEPProcessManager.processImage(this.mdisplayImageSrc, mdisplayImageResult, makeupDict);
        // Marked processed only on success, so a failed run is retried on the next request.
        this.hasPrecessed = ret;
        if (ret) {
            // The callback is optional, and the flag above is updated either way.
            if (callBack == null) {
                return;
            }
            callBack.completion(APLImageEffectProcessPublic.APLImageEffectProcessResultType.APLImageEffectProcessResultTypeSuccess, mdisplayImageResult.getResultImage());

        } else {
            if (callBack == null) {
                return;
            }
            // On failure the caller gets the unedited source image rather than a result that may
            // be only partly processed.
            callBack.completion(APLImageEffectProcessPublic.APLImageEffectProcessResultType.APLImageEffectProcessResultTypeFail, mdisplayImageSrc);

        }
    }

    //内部已经处理完成,外部可以直接使用;且没有数据更改.
    @Override
    public void getDisplayImageResultWithCompletion(APLImageEffectProcessPublic.APLImageEffectProcessCallBack callBack) {

        // The stored result is returned only when there is a callback. A null callback with
        // nothing pending falls through to doProcess, which reprocesses and returns without
        // telling anyone.
        if (this.hasPrecessed && callBack != null) {
            callBack.completion(APLImageEffectProcessPublic.APLImageEffectProcessResultType.APLImageEffectProcessResultTypeSuccess, mdisplayImageResult.getResultImage());
            return;
        }
        //进行合并操作;
        this.doProcess(callBack);
    }

    @Override
    public RawImage getDisplayImageResultWithOutWait() {

        // Returns the current result without processing, so it may not yet reflect items set since
        // the last run.
        return mdisplayImageResult.getResultImage();
    }

    @Override
    public RawImage getDisplayImageSrc() {
        return mdisplayImageSrc;
    }

    @Override
    public APLIEPMakeupItem getMakeupItemByItemType(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType itemType) {
        return this.makeupDict.get(itemType);
    }

    @Override
    public boolean setMakeupItem(APLIEPMakeupItem item, APLImageEffectProcessPublic.APLImageEffectProcessEditItemType itemType) {
        // If the type has no stored item, equals gets null and returns false, so the first item
        // for a type is always stored. A null item throws NullPointerException.
        boolean isEqual = item.equals(this.getMakeupItemByItemType(itemType));
        if (!isEqual) {
            // Example: setting the same intensity twice stores it only once; the second call
            // returns false and leaves the flag as it is.
            makeupDict.put(itemType, item);
            this.hasPrecessed = false;
        }
        // True means the item was stored and the next result request will reprocess.
        return !isEqual;
    }

}
