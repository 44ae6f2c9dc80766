/*
 * Produces the matting result: the person is cut out with the matting mask and rendered by
 * processMattingRender at the source size. A null or invalid matting item copies the source to the
 * output unchanged and reports success.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMattingItem;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;

public class APLBGProcessNormalEngine extends APLBGProcessEngine {

    public static APLBGProcessNormalEngine createEngine() {
        APLBGProcessNormalEngine aPLBGProcessNormalEngine = new APLBGProcessNormalEngine();
        aPLBGProcessNormalEngine.initEngineWithName("APLBGProcessNormalEngine");
        return aPLBGProcessNormalEngine;
    }

    @Override
    public void initEngineWithName(String str) {
        super.initEngineWithName(str);
    }

    @Override
    public boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, APLBGMakeupItem aPLBGMakeupItem) {
        boolean result;
        Bitmap resample2JavaBmp = rawImage.resample2JavaBmp(null);
        APLBGMattingItem aPLBGMattingItem = (APLBGMattingItem) aPLBGMakeupItem;
        if (aPLBGMattingItem == null || !aPLBGMattingItem.isValid()) {
            rawImage3.copyBitmap(resample2JavaBmp);
            resample2JavaBmp.recycle();
            result = true;
        } else {
            Bitmap resample2JavaBmp2 = rawImage2.resample2JavaBmp(Bitmap.Config.ALPHA_8);
            // The mask is resized to the source dimensions so it matches the full-source rectangle
            // and size given to processForegroundImage.
            Bitmap resizeMattingMask = APLBGImageRenderHelper.resizeMattingMask(resample2JavaBmp2, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
            result = false;
            Bitmap processForegroundImage = APLBGImageRenderHelper.processForegroundImage(resample2JavaBmp, new Rect(0, 0, resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), resizeMattingMask, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
            // The decoded mask and the resized mask are released as soon as the foreground exists,
            // because no later step reads them.
            resample2JavaBmp2.recycle();
            resizeMattingMask.recycle();
            // Passes -1 in the color argument that the color engine fills from its item.
            Bitmap processMattingRender = APLBGImageRenderHelper.processMattingRender(new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), -1, processForegroundImage);
            processForegroundImage.recycle();
            // result stays false if rendering produced no bitmap.
            if (processMattingRender != null) {
                result = rawImage3.copyBitmap(processMattingRender);
                processMattingRender.recycle();
            }
            resample2JavaBmp.recycle();
        }
        return result;
    }
}
