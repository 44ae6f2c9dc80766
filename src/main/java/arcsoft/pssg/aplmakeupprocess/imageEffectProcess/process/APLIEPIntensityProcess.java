/*
 * Applies one adjustment whose strength is a single integer: exposure, contrast, saturation,
 * temperature, tint, sharpen, noise reduction and fade run on a Bitmap copy through the shared
 * effect processor, and the output is copied into the result holder's image. Vibrance, shadow,
 * highlight and structure instead run through a new APLImageEditEngine directly on the holder's
 * image. The item's edit type picks the path, and both the return value and the holder's flag
 * report success. The resampled bitmap is recycled before returning on either path.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import android.content.Context;
import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.APLImageEditEngine;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupIntensity;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.utils.APLImageEffectProcessor;

public class APLIEPIntensityProcess extends APLIEPProcessBase {

    public APLIEPIntensityProcess(String name) {
        super(name);
    }

    public static APLIEPIntensityProcess createIntensityProcess(){
        APLIEPIntensityProcess process = new APLIEPIntensityProcess("APLIEPIntensityProcess");
        return process;
    }

    /**
     * Reads the activity context from the shared makeup config's resource provider and yields null
     * when no provider is set; only the sharpen and noise reduction calls use it.
     */
    private Context getRendContext() {
        Context context = null;
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider != null) {
            context = provider.getActivityContext();
        }
        return context;
    }

    @Override
    public boolean processImage(RawImage image, APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem) {
        // Stays true when the item is null or not an intensity item, so such items are passed over
        // as a success.
        boolean isSuc = true;
        if (makeupItem != null && makeupItem instanceof APLIEPMakeupIntensity) {
            APLIEPMakeupIntensity intensityItem = (APLIEPMakeupIntensity) makeupItem;
            int intensity = intensityItem.getIntensity();
            // Made even for the engine types, which never read it, so it has to be recycled on
            // every path below.
            Bitmap resample = image.resample2JavaBmp(null);
            // Starts as the input bitmap; a type with no case that assigns it leaves it equal to
            // resample, which the check further down counts as failure.
            Bitmap tempResult = resample;
            APLImageEffectProcessPublic.APLImageEffectProcessEditItemType editItemType = intensityItem.getEditItemType();

            switch (editItemType){
                case APLImageEffectProcessEditItemExposure:
                    tempResult = APLImageEffectProcessor.sharedInstance().processExposureEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemContrast:
                    tempResult = APLImageEffectProcessor.sharedInstance().processContrastEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemSaturation:
                    tempResult = APLImageEffectProcessor.sharedInstance().processSaturationEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemVibrance:
                    // The engine edits ret's image in place rather than resample, so that image
                    // must already hold the pixels to adjust.
                    isSuc = APLImageEditEngine.createEditEngine().processImage(ret.getResultImage(), intensity, APLImageEditEngine.ImageType.ImageTypeVibrance);
                    ret.setResultRet(isSuc);
                    break;
                case APLImageEffectProcessEditItemTemperature:
                    tempResult = APLImageEffectProcessor.sharedInstance().processTemperatureEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemTint:
                    tempResult = APLImageEffectProcessor.sharedInstance().processTintEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemSharpen:
                    // a negative sharpen value means noise reduction
                    if (intensity >= 0){
                        // Example: intensity 40 sharpens with strength 40, while -25 runs noise
                        // reduction with strength 25.
                        tempResult = APLImageEffectProcessor.sharedInstance().processSharpenEffect(resample, getRendContext(), intensity);
                    } else {
                        tempResult = APLImageEffectProcessor.sharedInstance().processNoiseReductionEffect(resample, getRendContext(), -intensity);
                    }
                    break;
                case APLImageEffectProcessEditItemNoiseReduction:
                    tempResult = APLImageEffectProcessor.sharedInstance().processNoiseReductionEffect(resample, getRendContext(), intensity);
                    break;
                case APLImageEffectProcessEditItemShadow:
                    isSuc = APLImageEditEngine.createEditEngine().processImage(ret.getResultImage(), intensity, APLImageEditEngine.ImageType.ImageTypeShadow);
                    ret.setResultRet(isSuc);
                    break;
                case APLImageEffectProcessEditItemHighlight:
                    isSuc = APLImageEditEngine.createEditEngine().processImage(ret.getResultImage(), intensity, APLImageEditEngine.ImageType.ImageTypeHighlight);
                    ret.setResultRet(isSuc);
                    break;
                case APLImageEffectProcessEditItemFade:
                    tempResult = APLImageEffectProcessor.sharedInstance().processFadeEffect(resample, intensity);
                    break;
                case APLImageEffectProcessEditItemStructure:
                    isSuc = APLImageEditEngine.createEditEngine().processImage(ret.getResultImage(), intensity, APLImageEditEngine.ImageType.ImageTypeStructure);
                    ret.setResultRet(isSuc);
                    break;
            }

            // The engine types already set ret's image and flag in their cases, so only the bitmap
            // path copies and reports here.
            if(editItemType != APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemShadow
                    && editItemType != APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemHighlight
                    && editItemType != APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemStructure
                    && editItemType != APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemVibrance){
                // Success means the processor returned a new non-null bitmap; a null or the
                // unchanged input makes isSuc false while ret's image keeps its old pixels.
                isSuc = tempResult == null || tempResult == resample ? false : true;

                RawImage resultLast = ret.getResultImage();

                if(tempResult != resample && tempResult != null)
                {
                    // Writes into ret's existing image rather than creating a new one, unlike the
                    // crop and rotate steps.
                    resultLast.copyDataFrom(tempResult);
                }

                ret.setResultRet(isSuc);

                // Only the processor's own output is recycled here; resample is handled once
                // below.
                if (tempResult != resample && tempResult != null) {
                    tempResult.recycle();
                }
            }
            if (resample != null) {
                resample.recycle();
            }
        }
        return isSuc;
    }
}
