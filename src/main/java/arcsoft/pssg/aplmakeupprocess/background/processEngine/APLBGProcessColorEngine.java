/*
 * Replaces the background of a photo with a solid color while keeping the person found by the
 * mask. The item is cast to a color item, and a null or invalid item copies the source to the
 * output unchanged and reports success. Otherwise a mask is taken from the item or derived from
 * the matting image, and the foreground is cut out with it. processMattingRender then draws that
 * foreground over the item's color at the source size.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGColorItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;

public class APLBGProcessColorEngine extends APLBGProcessEngine {
    public static APLBGProcessColorEngine createEngine() {
        APLBGProcessColorEngine aPLBGProcessColorEngine = new APLBGProcessColorEngine();
        aPLBGProcessColorEngine.initEngineWithName("APLBGProcessColorEngine");
        return aPLBGProcessColorEngine;
    }

    @Override
    public void initEngineWithName(String str) {
        super.initEngineWithName(str);
    }

    @Override
    public boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, APLBGMakeupItem aPLBGMakeupItem) {
        boolean result;
        Bitmap resample2JavaBmp = rawImage.resample2JavaBmp(null);
        APLBGColorItem aPLBGColorItem = (APLBGColorItem) aPLBGMakeupItem;
        if (aPLBGColorItem == null || !aPLBGColorItem.isValid()) {
            rawImage3.copyBitmap(resample2JavaBmp);
            resample2JavaBmp.recycle();
            result = true;
        } else {
            Bitmap resample2JavaBmp2 = rawImage2.resample2JavaBmp(Bitmap.Config.ALPHA_8);
            // The item's own filter mask is used when present; without one, a mask is derived from
            // the matting image at the matting image's own size, not the source size.
            Bitmap makeupFilterMask = aPLBGColorItem.getMakeupFilterMask() != null ? aPLBGColorItem.getMakeupFilterMask() : APLBGImageRenderHelper.processForegroundRenderMask(resample2JavaBmp2, new Point(resample2JavaBmp2.getWidth(), resample2JavaBmp2.getHeight()));
            Bitmap processForegroundImage = APLBGImageRenderHelper.processForegroundImage(resample2JavaBmp, new Rect(0, 0, resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), makeupFilterMask, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
            resample2JavaBmp2.recycle();
            // Only a mask derived here is recycled; a mask obtained from the item is not released
            // by this engine.
            if (aPLBGColorItem.getMakeupFilterMask() == null) {
                makeupFilterMask.recycle();
            }
            Bitmap processMattingRender = APLBGImageRenderHelper.processMattingRender(new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), aPLBGColorItem.getMakeupColor(), processForegroundImage);
            // The method returns false when rendering yields no bitmap, and otherwise returns the
            // result of the copy.
            result = false;
            if (processMattingRender != null) {
                result = rawImage3.copyBitmap(processMattingRender);
                processMattingRender.recycle();
            }
            if (processForegroundImage != null) {
                processForegroundImage.recycle();
            }
            resample2JavaBmp.recycle();
        }
        return result;
    }
}
