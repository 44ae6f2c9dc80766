/*
 * Applies a flip edit by converting the input RawImage to a Bitmap, flipping it through the shared
 * effect processor with the item's flip number, and copying the flipped pixels back into the
 * result holder's current image in place, since no new image is created here. Both bitmaps are
 * recycled before returning.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupFlip;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.utils.APLImageEffectProcessor;

public class APLIEPFlipProcess extends APLIEPProcessBase {
    public APLIEPFlipProcess(String name) {
        super(name);
    }

    public static APLIEPFlipProcess createFlipProcess(){
        APLIEPFlipProcess process = new APLIEPFlipProcess("APLIEPFlipProcess");
        return process;
    }

    @Override
    public boolean processImage(RawImage image, APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem) {
        // Items that are null or of another type are passed over with a true return and ret left
        // as is.
        if (makeupItem != null && makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemFlip) {
            APLIEPMakeupFlip intensityItem = (APLIEPMakeupFlip) makeupItem;
            Bitmap resample = image.resample2JavaBmp(null);

            Bitmap flipped = APLImageEffectProcessor.sharedInstance().processFlipEffect(resample, intensityItem.getFlipNumber());

            RawImage resultLast = ret.getResultImage();

            boolean copyRet = resultLast.copyBitmap(flipped);

            ret.setResultRet(copyRet);

            if (resample != null) {
                resample.recycle();
            }
            // Skipped when the processor returned its own input, which the lines above already
            // recycled.
            if(flipped != resample && flipped != null)
            {
                flipped.recycle();
            }
            return copyRet;
        }
        return true;
    }
}
