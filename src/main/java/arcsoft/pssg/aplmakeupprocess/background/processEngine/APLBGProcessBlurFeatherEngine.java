/*
 * Composites the person cut out of a source photo over a new background, optionally feathering the
 * cut-out edge and blurring the background. processImage decodes the source and the ALPHA_8
 * matting mask, takes a foreground mask from the background item or from the matting mask, and
 * builds the foreground. It then builds the background from the same item, or uses the source
 * itself. The two are blended with an item-dependent alpha and copied to the output, and each
 * intermediate bitmap is recycled once it has been consumed.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGColorItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGImageItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGIntensityItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGRenderHelper;

public class APLBGProcessBlurFeatherEngine extends APLBGProcessEngine {

    public static APLBGProcessBlurFeatherEngine createEngine() {
        APLBGProcessBlurFeatherEngine engine = new APLBGProcessBlurFeatherEngine();
        engine.initEngineWithName("APLBGProcessBlurFeatherEngine");
        return engine;
    }

    @Override
    public void initEngineWithName(String str) {
        super.initEngineWithName(str);
    }

    /**
     * Returns null when the shared config has no resource provider, and that null is passed on to
     * both blur calls.
     */
    private Context getRendContext() {
        APLMakeupAppProvide.APLResContentProvider aPLResContentProvider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (aPLResContentProvider != null) {
            return aPLResContentProvider.getActivityContext();
        }
        return null;
    }

    /**
     * Resizes to the source size the mask that splits foreground from background. A valid color
     * item supplies its filter mask and a valid texture item supplies its template filter; in
     * every other case, including a null or invalid item, the matting mask passed in is used.
     */
    private Bitmap getForegorundFilterMask(Bitmap bitmap, APLBGMakeupItem aPLBGMakeupItem, Point point) {
        Bitmap resizeMattingMask;
        if (aPLBGMakeupItem != null) {
            if (aPLBGMakeupItem.getEidtItemType() == APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor) {
                APLBGColorItem aPLBGColorItem = (APLBGColorItem) aPLBGMakeupItem;
                if (aPLBGColorItem.isValid() && aPLBGColorItem.getMakeupFilterMask() != null) {
                    resizeMattingMask = aPLBGColorItem.getMakeupFilterMask();
                    return APLBGImageRenderHelper.resizeMattingMask(resizeMattingMask, point);
                }
            } else if (aPLBGMakeupItem.getEidtItemType() == APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture) {
                APLBGImageItem aPLBGImageItem = (APLBGImageItem) aPLBGMakeupItem;
                if (aPLBGImageItem.isValid() && aPLBGImageItem.getBackgroundTemplateFilter() != null) {
                    resizeMattingMask = aPLBGImageItem.getBackgroundTemplateFilter();
                    return APLBGImageRenderHelper.resizeMattingMask(resizeMattingMask, point);
                }
            }
        }
        resizeMattingMask = bitmap;
        return APLBGImageRenderHelper.resizeMattingMask(resizeMattingMask, point);
    }

    /**
     * A valid color item gives a solid image of its color, and a valid texture item with a
     * template gets that template rendered. Otherwise the source bitmap itself is returned, and
     * processImage checks for that by identity before recycling.
     */
    private Bitmap getBackgroundImage(Bitmap bitmap, APLBGMakeupItem aPLBGMakeupItem, Point point) {
        if (aPLBGMakeupItem == null) {
            return bitmap;
        }
        if (aPLBGMakeupItem.getEidtItemType() == APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor) {
            APLBGColorItem aPLBGColorItem = (APLBGColorItem) aPLBGMakeupItem;
            if (aPLBGColorItem.isValid()) {
                return APLBGImageRenderHelper.getColorRenderImage(aPLBGColorItem.getMakeupColor(), point);
            }
        } else if (aPLBGMakeupItem.getEidtItemType() == APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture) {
            APLBGImageItem aPLBGImageItem = (APLBGImageItem) aPLBGMakeupItem;
            if (aPLBGImageItem.isValid() && aPLBGImageItem.getBackgroundTemplateImage() != null) {
                Bitmap backgroundImage = aPLBGImageItem.getBackgroundTemplateImage().getBackgroundImage();
                Point point2 = new Point(backgroundImage.getWidth(), backgroundImage.getHeight());
                return APLBGImageRenderHelper.processBackgruondRender(bitmap, backgroundImage, APLBGRenderHelper.getForegroundRenderMatrix(APLBGRenderHelper.getForegroundOriRenderRect(new Point(bitmap.getWidth(), bitmap.getHeight()), point2), point2, aPLBGImageItem.getBackgroundParam()));
            }
        }
        return bitmap;
    }

    /**
     * rawImage is the source, rawImage2 the matting mask and rawImage3 the output. The first
     * intensity item blurs the background and the second feathers the edge, and each step is
     * skipped when its item is null or invalid.
     */
    public boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, APLBGMakeupItem aPLBGMakeupItem, APLBGIntensityItem aPLBGIntensityItem, APLBGIntensityItem aPLBGIntensityItem2) {
        Context rendContext = getRendContext();
        Bitmap resample2JavaBmp = rawImage.resample2JavaBmp(null);
        Bitmap resample2JavaBmp2 = rawImage2.resample2JavaBmp(Bitmap.Config.ALPHA_8);
        Bitmap foregorundFilterMask = getForegorundFilterMask(resample2JavaBmp2, aPLBGMakeupItem, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
        Bitmap processForegroundImage = APLBGImageRenderHelper.processForegroundImage(resample2JavaBmp, new Rect(0, 0, resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), foregorundFilterMask, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
        Bitmap foreground;
        if (aPLBGIntensityItem2 == null || !aPLBGIntensityItem2.isValid()) {
            foreground = processForegroundImage;
        } else {
            // Feathering: blur the foreground mask and use it to soften the foreground edges
            Bitmap processImageForegroundMask = APLBGImageRenderHelper.processImageForegroundMask(foregorundFilterMask);
            // Feather intensity is divided by three for the mask blur, so an intensity of 30 gives
            // 10; the 1.0f factor keeps the division in floating point even if the intensity is an
            // integer.
            Bitmap blurImage = APLBGImageRenderHelper.blurImage(rendContext, processImageForegroundMask, aPLBGIntensityItem2.getMakeupIntensity() * 1.0f / 3.0f);
            processImageForegroundMask.recycle();
            Bitmap processFeatherForegroundImage = APLBGImageRenderHelper.processFeatherForegroundImage(processForegroundImage, new Rect(0, 0, resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()), blurImage, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
            blurImage.recycle();
            // The sharp foreground is replaced by the feathered one, so only the feathered bitmap
            // stays alive as the foreground.
            processForegroundImage.recycle();
            foreground = processFeatherForegroundImage;
        }
        foregorundFilterMask.recycle();
        resample2JavaBmp2.recycle();
        // The background is built from the full source, so a missing or invalid item keeps the
        // original photo behind the foreground.
        Bitmap backgroundImage = getBackgroundImage(resample2JavaBmp, aPLBGMakeupItem, new Point(resample2JavaBmp.getWidth(), resample2JavaBmp.getHeight()));
        if (aPLBGIntensityItem != null && aPLBGIntensityItem.isValid()) {
            Bitmap blurImage2 = APLBGImageRenderHelper.blurImage(rendContext, backgroundImage, aPLBGIntensityItem.getMakeupIntensity());
            // With no replacement background, backgroundImage is the source bitmap, which is still
            // needed for the fallback copy, so only a separately created background is released
            // here.
            if (backgroundImage != resample2JavaBmp) {
                backgroundImage.recycle();
            }
            backgroundImage = blurImage2;
        }
        // Alpha is 204 out of 255 only for a texture item that asks for background transparency;
        // every other case, including a null item, uses 255.
        Bitmap processBackgroundRenderWithAlpha = APLBGImageRenderHelper.processBackgroundRenderWithAlpha(backgroundImage, foreground, (aPLBGMakeupItem == null || aPLBGMakeupItem.getEidtItemType() != APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture || !((APLBGImageItem) aPLBGMakeupItem).getBackgroundTransparency()) ? 255 : 204);
        boolean copyBitmap;
        // If blending yields null, the source is copied to the output and true is returned
        // regardless of that copy's result.
        if (processBackgroundRenderWithAlpha != null) {
            copyBitmap = rawImage3.copyBitmap(processBackgroundRenderWithAlpha);
            processBackgroundRenderWithAlpha.recycle();
        } else {
            rawImage3.copyBitmap(resample2JavaBmp);
            copyBitmap = true;
        }
        backgroundImage.recycle();
        foreground.recycle();
        resample2JavaBmp.recycle();
        return copyBitmap;
    }
}
