/*
 * Applies a rotate edit: the input RawImage is turned into a Bitmap, rotated by the shared effect
 * processor with the item's angle, and copied into the result holder. When the rotated size
 * differs from the holder's image, a new image is created and installed, which destroys the old
 * one; otherwise the holder's image is reused. Intermediate bitmaps are recycled on both the
 * failure and success paths.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupRotate;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.utils.APLImageEffectProcessor;

public class APLIEPRotateProcess extends APLIEPProcessBase {
    public APLIEPRotateProcess(String name) {
        super(name);
    }

    public static APLIEPRotateProcess createRotateProcess(){
        APLIEPRotateProcess process = new APLIEPRotateProcess("APLIEPRotateProcess");
        return process;
    }

    @Override
    public boolean processImage(RawImage image, APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem) {
        // Null items, other edit types and rotate items of another class all return true with ret
        // left unchanged.
        if (makeupItem != null && makeupItem.getEditItemType() == APLImageEffectProcessPublic.APLImageEffectProcessEditItemType.APLImageEffectProcessEditItemRotate){
            if (makeupItem instanceof APLIEPMakeupRotate){
                APLIEPMakeupRotate rotate = (APLIEPMakeupRotate) makeupItem;
                Bitmap resample = image.resample2JavaBmp(null);

                Bitmap rotated = APLImageEffectProcessor.sharedInstance().processRotateEffect(resample, rotate.getRotateAngle());

                RawImage resultLast = ret.getResultImage();
                // the rotated size differs, so a new result image is needed
                if (resultLast.imageHeight() != rotated.getHeight() || resultLast.imageWidth() != rotated.getWidth()) {
                    // Example: a 1000x800 result and an 800x1000 rotated bitmap differ in both
                    // checks, so a new 800x1000 image is created.
                    resultLast = RawImage.createBy(rotated.getWidth(), rotated.getHeight(), 18);
                }

                if (resultLast == null) {
                    if (resample != null) {
                        resample.recycle();
                    }

                    if(rotated != resample)
                    {
                        rotated.recycle();
                    }

                    return false;
                }

                boolean copyRet = resultLast.copyBitmap(rotated);

                // Destroys the holder's previous image only when resultLast is a new object.
                ret.setResultImage(resultLast);

                ret.setResultRet(copyRet);

                if (resample != null) {
                    resample.recycle();
                }

                // Guards against recycling the same bitmap twice when the processor returns its
                // input.
                if(rotated != resample)
                {
                    rotated.recycle();
                }

                return copyRet;
            }
        }
        return true;
    }
}
