/*
 * Runs a whole set of edits, keyed by edit type, over a source image and leaves the final pixels
 * in the caller's result holder. The source is first copied into a working image and into ret;
 * ordinary adjustments and flip then run one after another on the working image through a per-type
 * dispatcher, followed by rotate and then crop. The result is moved into ret, vibrance is applied
 * on top, and structure, shadow and highlight run last on a separate image in that fixed order,
 * each result copied into ret. Images the method created are destroyed unless ret took them over.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

import java.util.ArrayList;
import java.util.HashMap;

public class APLIEPProcessManager {

    /**
     * Builds a fresh process object for the item's type and runs it; a type with no case here
     * leaves process null and returns false.
     */
    private static boolean processImage(RawImage image, APLIEPProcessBase.APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem){
        APLIEPProcessBase process = null;
        switch (makeupItem.getEditItemType()) {
            case APLImageEffectProcessEditItemExposure:
            case APLImageEffectProcessEditItemContrast:
            case APLImageEffectProcessEditItemSaturation:
            case APLImageEffectProcessEditItemTemperature:
            case APLImageEffectProcessEditItemTint:
            case APLImageEffectProcessEditItemSharpen:
            case APLImageEffectProcessEditItemFade:
            case APLImageEffectProcessEditItemGrain:
            case APLImageEffectProcessEditItemNoiseReduction:
                process =  APLIEPIntensityProcess.createIntensityProcess();
                break;
            case APLImageEffectProcessEditItemCrop:
                process =  APLIEPCropProcess.createCropProcess();
                break;
            case APLImageEffectProcessEditItemFlip:
                process =  APLIEPFlipProcess.createFlipProcess();
                break;
            case APLImageEffectProcessEditItemRotate:
                process =  APLIEPRotateProcess.createRotateProcess();
                break;
        }

        if(process != null)
        {
            return process.processImage(image, ret, makeupItem);
        }

        return false;
    }

    /**
     * Returns false when an allocation or an edit fails; ret may then hold a partly edited image.
     */
    public static boolean processImage(RawImage sourceImage, APLIEPProcessBase.APLImageEffectProcessResult ret, HashMap<APLImageEffectProcessPublic.APLImageEffectProcessEditItemType, APLIEPMakeupItem> makeupItems) {
        boolean processRet = true;

        RawImage image = sourceImage;

        // Working image that the edits below run on instead of sourceImage.
        RawImage tempImage = RawImage.createBy(image.imageWidth(), image.imageHeight(), 18);
        if (tempImage == null) {
            return false;
        }
        tempImage.copyDataFrom(image, true);
        // ret first holds the unedited source. It reuses its own image when the sizes match;
        // otherwise it takes its own copy of the source and destroys its old image.
        if(ret.getResultImage().imageWidth() == tempImage.imageWidth() && ret.getResultImage().imageHeight() == tempImage.imageHeight())
        {
            ret.getResultImage().copyDataFrom(image, true);
        }
        else
        {
            RawImage retImage = RawImage.createBy(image.imageWidth(), image.imageHeight(), 18);
            if (retImage == null) {
                tempImage.destroyData();
                return false;
            }
            retImage.copyDataFrom(image, true);
            ret.setResultImage(retImage);
        }
        // Holder for the working chain; crop or rotate may swap its image for a new one,
        // destroying the old.
        APLIEPProcessBase.APLImageEffectProcessResult tempResult = APLIEPProcessBase.APLImageEffectProcessResult.createResultWith(tempImage, true);

        // HashMap iteration order is unspecified, so the order these adjustments run in is not
        // tied to insertion.
        for (APLImageEffectProcessPublic.APLImageEffectProcessEditItemType editItemType : makeupItems.keySet()) {

            //@ Vibrance 和 Structure 是由独立的算法处理，而非软算法，所以需要放到最后和其他滤镜叠加
            APLIEPMakeupItem makeupItem = makeupItems.get(editItemType);
            if(!makeupItem.isValid()
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemStructure
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemVibrance
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemShadow
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemHighlight
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemRotate
                    || makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemCrop)
            {
                continue;
            }

            // Each step reads tempImage and writes into tempResult's image, which is the same
            // object here, so the adjustments build on each other.
            processRet = processImage(tempImage, tempResult, makeupItem);

            if (!processRet) {
                 // Stops at the first failing edit; processRet false then skips every later stage.
                 break;
            }
            // Keeps tempImage pointing at whatever image the holder now owns.
            tempImage = tempResult.getResultImage();
        }

        if(processRet) {
            APLIEPMakeupItem rotateItem = makeupItems.get(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemRotate);
            APLIEPMakeupItem cropItem = makeupItems.get(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemCrop);

            if (processRet && rotateItem != null && rotateItem.isValid())
            {
                // Rotate runs before crop, so the crop rectangle applies to the rotated image;
                // each may replace the working image with one of a new size.
                processRet = processImage(tempImage, tempResult, rotateItem);
                tempImage = tempResult.getResultImage();
            }

            if (processRet && cropItem != null && cropItem.isValid())
            {
                processRet = processImage(tempImage, tempResult, cropItem);
                tempImage = tempResult.getResultImage();
            }

            // Example: a 1200x900 result and a 600x400 crop hand the working image itself to ret,
            // which destroys its own old image; matching sizes copy the pixels instead.
            if (ret.getResultImage().imageWidth() == tempImage.imageWidth() && ret.getResultImage().imageHeight() == tempImage.imageHeight()) {
                ret.getResultImage().copyDataFrom(tempImage, true);
            } else {
                ret.setResultImage(tempImage);
            }

            APLIEPMakeupItem vibranceItem = makeupItems.get(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemVibrance);
            if (vibranceItem != null && vibranceItem.isValid()) {
                APLIEPProcessBase.APLImageEffectProcessResult intensityRet = APLIEPProcessBase.APLImageEffectProcessResult.createResultWith(tempImage, true);
                APLIEPIntensityProcess process =  APLIEPIntensityProcess.createIntensityProcess();
                // The engine edits tempImage in place, after which its pixels are copied into
                // ret's image.
                processRet = process.processImage(tempImage, intensityRet, vibranceItem);
                if (processRet) {
                    ret.getResultImage().copyDataFrom(tempImage, true);
                } else {
                    // When ret took the working image over, it is not destroyed here, so ret's
                    // image stays valid.
                    if (ret.getResultImage() != tempImage) {
                        tempImage.destroyData();
                    }
                    return processRet;
                }
            }

            // Alias only: copies into toneRet's image write straight into ret.
            APLIEPProcessBase.APLImageEffectProcessResult toneRet = ret;
            // A separate image with type code 5 is made for the engine-based tone edits.
            RawImage toneImage = RawImage.createBy(tempImage.imageWidth(), tempImage.imageHeight(), 5);
            if (toneImage == null) {
                if (ret.getResultImage() != tempImage) {
                    tempImage.destroyData();
                }
                return false;
            }
            toneImage.copyDataFrom(tempImage, true);
            // Structure, then shadow, then highlight; this order is fixed regardless of the map.
            ArrayList<APLImageEffectProcessPublic.APLImageEffectProcessEditItemType> itemTypes = new ArrayList<APLImageEffectProcessPublic.APLImageEffectProcessEditItemType>(){{
                add(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemStructure);
                add(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemShadow);
                add(APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemHighlight);
            }};

            for (APLImageEffectProcessPublic.APLImageEffectProcessEditItemType editItemType : itemTypes) {
                APLIEPMakeupItem makeupItem = makeupItems.get(editItemType);
                if(makeupItem == null || !makeupItem.isValid()){
                    continue;
                }
                APLIEPProcessBase.APLImageEffectProcessResult intensityRet = APLIEPProcessBase.APLImageEffectProcessResult.createResultWith(toneImage, true);

                APLIEPIntensityProcess process =  APLIEPIntensityProcess.createIntensityProcess();
                // toneImage is edited in place and keeps each earlier result, so the edits stack
                // before each copy into ret.
                processRet = process.processImage(toneImage, intensityRet, makeupItem);

                if (processRet) {
                    toneRet.getResultImage().copyDataFrom(toneImage, true);
                } else {
                    // A failure leaves ret with the tone edits that succeeded before it.
                    break;
                }
            }

            // toneImage is never handed to ret, so this check always destroys it.
            if (toneRet.getResultImage() != toneImage) {
                toneImage.destroyData();
            }

        }
        // Also runs after an early failure, freeing the working image unless ret now owns it.
        if (ret.getResultImage() != tempImage) {
            tempImage.destroyData();
        }
        return processRet;
    }

}
