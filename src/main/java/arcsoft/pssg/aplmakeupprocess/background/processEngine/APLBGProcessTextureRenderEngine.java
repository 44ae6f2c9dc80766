/*
 * Replaces the background with a template image placed according to the item's parameters, while
 * keeping the person cut out by a mask. A null or invalid image item copies the source unchanged
 * and reports success. Otherwise the template is rendered against the source, and the foreground
 * is cut out with the item's filter or a mask derived from the matting image. The two are blended
 * with an alpha set by the item's transparency flag and copied to the output.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGImageItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGRenderHelper;

public class APLBGProcessTextureRenderEngine extends APLBGProcessEngine {
    public static APLBGProcessTextureRenderEngine createEngine() {
        APLBGProcessTextureRenderEngine aPLBGProcessTextureRenderEngine = new APLBGProcessTextureRenderEngine();
        aPLBGProcessTextureRenderEngine.initEngineWithName("APLBGProcessTextureRenderEngine");
        return aPLBGProcessTextureRenderEngine;
    }

    @Override
    public void initEngineWithName(String str) {
        super.initEngineWithName(str);
    }

    @Override
    public boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, APLBGMakeupItem aPLBGMakeupItem) {
        boolean result;
        Bitmap resample2JavaBmp = rawImage.resample2JavaBmp(null);
        APLBGImageItem aPLBGImageItem = (APLBGImageItem) aPLBGMakeupItem;
        if (aPLBGImageItem == null || !aPLBGImageItem.isValid()) {
            rawImage3.copyBitmap(resample2JavaBmp);
            resample2JavaBmp.recycle();
            result = true;
        } else {
            Bitmap resample2JavaBmp2 = rawImage2.resample2JavaBmp(Bitmap.Config.ALPHA_8);
            Bitmap backgroundImage = aPLBGImageItem.getBackgroundTemplateImage().getBackgroundImage();
            // The template size and the source size together give the original foreground
            // rectangle, which the item's background parameters turn into the render matrix.
            Point point = new Point(backgroundImage.getWidth(), backgroundImage.getHeight());
            Bitmap processBackgruondRender = APLBGImageRenderHelper.processBackgruondRender(resample2JavaBmp, backgroundImage, APLBGRenderHelper.getForegroundRenderMatrix(APLBGRenderHelper.getForegroundOriRenderRect(new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), point), point, aPLBGImageItem.getBackgroundParam()));
            // The item's filter is used as is when present; otherwise a mask is derived at the
            // matting image's own size.
            Bitmap backgroundTemplateFilter = aPLBGImageItem.getBackgroundTemplateFilter() != null ? aPLBGImageItem.getBackgroundTemplateFilter() : APLBGImageRenderHelper.processForegroundRenderMask(resample2JavaBmp2, new Point(resample2JavaBmp2.getWidth(), resample2JavaBmp2.getHeight()));
            resample2JavaBmp2.recycle();
            result = false;
            Bitmap processForegroundImage = APLBGImageRenderHelper.processForegroundImage(resample2JavaBmp, new Rect(0, 0, resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), backgroundTemplateFilter, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
            // Alpha is 204 out of 255 when the item asks for background transparency, and 255
            // otherwise.
            Bitmap processBackgroundRenderWithAlpha = APLBGImageRenderHelper.processBackgroundRenderWithAlpha(processBackgruondRender, processForegroundImage, aPLBGImageItem.getBackgroundTransparency() ? 204 : 255);
            // Only a mask derived here is recycled; a filter obtained from the item is not
            // released by this engine.
            if (aPLBGImageItem.getBackgroundTemplateFilter() == null) {
                backgroundTemplateFilter.recycle();
            }
            // result stays false if blending returns null.
            if (processBackgroundRenderWithAlpha != null) {
                result = rawImage3.copyBitmap(processBackgroundRenderWithAlpha);
                processBackgroundRenderWithAlpha.recycle();
            }
            processBackgruondRender.recycle();
            processForegroundImage.recycle();
            resample2JavaBmp.recycle();
        }
        return result;
    }
}
