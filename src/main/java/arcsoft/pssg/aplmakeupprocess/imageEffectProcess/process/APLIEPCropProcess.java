/*
 * Applies a crop edit: the input RawImage becomes a Bitmap, the shared effect processor cuts it to
 * the item's rectangle, and the cropped pixels are copied into the result holder. The holder keeps
 * its image when the sizes already match, or else receives a new one, which destroys the old.
 * Intermediate bitmaps are recycled on every exit.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupCrop;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.utils.APLImageEffectProcessor;

public class APLIEPCropProcess extends APLIEPProcessBase {
    public APLIEPCropProcess(String name) {
        super(name);
    }

    public static APLIEPCropProcess createCropProcess(){
        APLIEPCropProcess process = new APLIEPCropProcess("APLIEPCropProcess");
        return process;
    }

    @Override
    public boolean processImage(RawImage image, APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem) {
        // Null items and other edit types return true with ret untouched.
        if (makeupItem != null && makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemCrop) {
            APLIEPMakeupCrop crop = (APLIEPMakeupCrop) makeupItem;
            Bitmap resample = image.resample2JavaBmp(null);

            Bitmap cropped = APLImageEffectProcessor.sharedInstance().processCropEffect(resample, crop.getCropRect());
            // A failed crop leaves ret as it was and reports false.
            if (cropped == null) {
                if (resample != null) {
                    resample.recycle();
                }
                return false;
            }

            RawImage resultLast = ret.getResultImage();

            // the cropped size differs, so a new result image is needed
            if (resultLast.imageHeight() != cropped.getHeight() || resultLast.imageWidth() != cropped.getWidth())
            {
                // Example: a 1000x800 result and a 400x300 crop give a new 400x300 image.
                resultLast = RawImage.createBy(cropped.getWidth(), cropped.getHeight(), 18);
            }

            if (resultLast == null) {
                if (resample != null) {
                    resample.recycle();
                }
                if(cropped != resample)
                {
                    cropped.recycle();
                }
                return false;
            }

            boolean copyRet = resultLast.copyBitmap(cropped);

            // Destroys the holder's previous image only when resultLast is a new object.
            ret.setResultImage(resultLast);

            ret.setResultRet(copyRet);

            if (resample != null) {
                resample.recycle();
            }
            // The identity check avoids recycling one bitmap twice when the processor returns its
            // input.
            if(cropped != resample)
            {
                cropped.recycle();
            }
            return copyRet;
        }
        return true;
    }
}
