/*
 * Draws a hair decoration sticker onto each face that has a valid HairDecoration item.
 * processResultImageModel enumerates faces, converts the current image to a Bitmap, and passes it
 * to doHairDecorationEffect. That method loads the template, builds an RGBA texture from template
 * and mask, and fits the template's feature points to the face landmarks. From the fit it derives
 * the sticker's position, scale and angle, then renders the texture over the bitmap. The rendered
 * bitmap is copied into a fresh RawImage that becomes the next face's input; the instance fields
 * carry this chain and are cleared at the end.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLHairDecorationParameter;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupSingleAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.tool.APLAffineImageHelper;
import arcsoft.pssg.aplmakeupprocess.tool.APLFaceDecorationHelper;
import arcsoft.pssg.aplmakeupprocess.tool.APLImageRenderHelper;

import java.util.ArrayList;

public class APLProcessStepHairDecoration extends APLProcessStep {

    private RawImage outputImageModel;
    private RawImage inputImageModel;
    private boolean success;
    private boolean resultImageProcessed;

    /**
     * Pairs consecutive ints into points and drops an unpaired trailing value. For example,
     * [1,2,3,4,5] gives (1,2),(3,4).
     */
    public static ArrayList<Point> convertHairDecorationPoint(int[] points) {
        ArrayList<Point> ret= new ArrayList<>();
        for (int i = 0; i < points.length; i+=2) {
            if (i+1 >= points.length) {
                break;
            }
            ret.add(new Point(points[i],points[i+1]));
        }
        return ret;
    }

    public static APLProcessStepHairDecoration createWith(APLProcessParamInfo policy, APLMakeupProcessEngineProvider makeupProcessEngineProvider, RecycleRawImgMgr recyleRawImgMgr) {
        APLProcessStepHairDecoration instance = new APLProcessStepHairDecoration();
        instance.baseInitWith(policy, makeupProcessEngineProvider, recyleRawImgMgr, "HairDecoration");

        return instance;
    }

    /**
     * Returns the input bitmap unchanged when the template is missing, null when the texture
     * cannot be built, and otherwise a newly rendered bitmap.
     */
    private Bitmap doHairDecorationEffect(Bitmap bitmap, APLMakeupSingleAccessoryItem awItem, APLFaceMakeupInfo faceMakeupInfo, APLFaceModel faceModel) {
        APLLRUCacheObject.APLLRUCacheItemTextureStick2Template template = APLProcessParamDataCache.sharedInstance().
                loadHairDecorationTemplateDataByTemplateIdentity(awItem.getTemplateIdentity(), null);

        if (null == template) {
            DebugAssert.debug_NSParameterAssert(false);
            return bitmap;
        }

        APLHairDecorationParameter parameter = APLHairDecorationParameter.createWith(template.configData(), template.templateImageModel(), template.maskImageModel());

        int texWidth = parameter.getTemplateImage().imageWidth();
        int texHeigth = parameter.getTemplateImage().imageHeight();

        RawImage tImage = RawImage.createBy(texWidth, texHeigth, 18);
        if (null == tImage) {
            return null;
        }
        // combine template with mask to Rgba mode RawImage;
        if (!tImage.combine2RGBAImageOfBGRImageAndGrayImage(parameter.getTemplateImage(), parameter.getMaskImage())) {
            tImage.destroyData();
            return null;
        }

        Rect maskRect = parameter.getMaskRect();

        Bitmap texBitmap = null;
        texBitmap = tImage.resample2JavaBmp(texWidth, texHeigth, maskRect);

        // The native RGBA image is freed as soon as the bitmap exists.
        tImage.destroyData();
        tImage = null;

        if (null == texBitmap) {
            return null;
        }

        // Face landmarks become the standard hair points. A relaxed least-squares fit from the
        // template's feature points to those points then maps template coordinates into the image.
        ArrayList<Point> originalStandardLandmarks = convertHairDecorationPoint(faceMakeupInfo.faceOutline().getAllIntKeyPoints());
        ArrayList<Point> hairDecorationStandardLandmarks = APLFaceDecorationHelper.getHairDecorationStandardPts(originalStandardLandmarks);
        ArrayList<Point> decorationFeaturePts = convertHairDecorationPoint(parameter.getFeaturePoints());

        ArrayList<Float> params = APLAffineImageHelper.caculateRLSParam(decorationFeaturePts, hairDecorationStandardLandmarks);

        // The mask rectangle's corners are mapped through the fit to find where the sticker lands.
        Point leftTop = APLAffineImageHelper.affineCenterPointRLSParam(params, new Point(maskRect.left, maskRect.top));
        Point rightBottom = APLAffineImageHelper.affineCenterPointRLSParam(params, new Point(maskRect.right, maskRect.bottom));

        Rect hairStickerRect = new Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
        // Rotation is the negated face roll plus the item's own angle. For example, a roll of 10
        // and an angle of 5 give -5.
        float angel = (float) (-1.0f * faceModel.getmRoll()) + awItem.getParamInfo().getAngel();

        // Scale is the mean of the width and height ratios between the mapped rectangle and the
        // mask. abs handles corners the fit may swap. For example, a 100x50 mask mapped to 120x70
        // gives 1.2 and 1.4, so 1.3.
        float widthRatio = (float) StrictMath.abs(hairStickerRect.width()) / maskRect.width();
        float heightRatio = (float) StrictMath.abs(hairStickerRect.height()) / maskRect.height();
        float maxRatio = (float) StrictMath.max(widthRatio, heightRatio);
        float minRatio = (float) StrictMath.min(widthRatio, heightRatio);
        float scaleRatio = (maxRatio + minRatio) * 0.5f;

        float inputScale = awItem.getScale();

        // The sticker rectangle is the mask size times scaleRatio, centred on the mapped
        // rectangle. For example, centre (200,100), a 100x50 mask and a ratio of 1.3 give
        // (135,67,265,132) after truncation.
        Rect stickerRect = new Rect((int) ((float) hairStickerRect.centerX() - maskRect.width() * scaleRatio / 2.0f),
                (int) ((float) hairStickerRect.centerY() - maskRect.height() * scaleRatio / 2.0f),
                (int) ((float) hairStickerRect.centerX() + maskRect.width() * scaleRatio / 2.0f),
                (int) ((float) hairStickerRect.centerY() + maskRect.height() * scaleRatio / 2.0f));

        Matrix matrix = APLFaceDecorationHelper.getFaceDecorationRenderMatrix(stickerRect, scaleRatio, inputScale, angel, awItem.getOffset());
        // The texture bitmap is recycled once it has been drawn.
        Bitmap resultEffectBitmap = APLImageRenderHelper.renderImage(bitmap, texBitmap, null, matrix, null,true, false);
        texBitmap.recycle();
        return resultEffectBitmap;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel imgModel, final RawImage inputImage) {
        success = true;

        outputImageModel = imgModel.imgData;
        inputImageModel = inputImage;
        resultImageProcessed = false;

        processParamInfo();

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(final APLProcessFaceParamInfo curFaceParamInfo, int makeupFaceIdx, EnumParamPass retPass) {
                APLFaceMakeupInfo faceMakeupInfo = curFaceParamInfo.faceMakeupInfo();

                APLMakeupSingleAccessoryItem ele = (APLMakeupSingleAccessoryItem) faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_HairDecoration);

                if (null != ele && ele.isValidParam()) {
                    // Each face resamples the current input, so decorations drawn for earlier
                    // faces are kept.
                    Bitmap originalBitmap = inputImageModel.resample2JavaBmp(null);
                    Bitmap newBitmap = doHairDecorationEffect(originalBitmap, ele, faceMakeupInfo, curFaceParamInfo.faceModel());
                    boolean hasCopyBitmap = (newBitmap != originalBitmap);

                    // the original bitmap may be returned unchanged; it is then recycled after copying
                    if (null != originalBitmap && hasCopyBitmap) {
                        originalBitmap.recycle();
                        originalBitmap = null;
                    }

                    if (null != newBitmap) {
                        // Every decorated face gets a new buffer, and the previous input is
                        // released after the copy.
                        outputImageModel = createRawImgBy(inputImageModel);
                        if (null != outputImageModel) {
                            outputImageModel.copyBitmap(newBitmap);
                        }

                        newBitmap.recycle();
                        newBitmap = null;

                        if (null != outputImageModel) {
                            if (inputImageModel != outputImageModel) {
                                saveRawImage(inputImageModel);
                            }
                            inputImageModel = outputImageModel;

                            // resultImageProcessed stays false once any face has failed.
                            if (success) {
                                resultImageProcessed = true;
                            }

                        } else {
                            success = false;
                        }

                    } else {
                        success = false;
                    }
                }

                // Once success is false, every later callback marks the pass failed.
                if (!success) {
                    retPass.failed = true;
                }
            }
        });

        if (!success) {
            saveRawImage(inputImageModel);
        }

        // The model's buffer is replaced only when at least one face was drawn and nothing failed.
        if (success && resultImageProcessed) {
            imgModel.imgData = outputImageModel;
        }

        outputImageModel = null;
        inputImageModel = null;

        return success;
    }
}
