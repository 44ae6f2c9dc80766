/*
 * Renders earring accessories onto faces. For each face with a valid earring item, the face
 * outline key points become a list of APLPoint, and the engine derives anchor info from them and
 * the face model. The current image is converted to an Android Bitmap and composited with the
 * earring template using separate left and right transforms. The result is then copied into a new
 * RawImage. Each face's result becomes the next face's input, replaced images go to the recycler,
 * and the final image is stored in the result model on success.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLEarringEngine;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLEarringInfo;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLPoint;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

import java.util.ArrayList;

public class APLProcessStepEarring extends APLProcessStep {
    private RawImage outputImageModel;
    private RawImage inputImageModel;
    private boolean resultImageProcessed;
    private boolean success;

    public static APLProcessStepEarring createWith(APLProcessParamInfo processParamInfo,
            final APLMakeupProcessEngineProvider processEngineProvider, RecycleRawImgMgr recycleRawImgMgr) {
        APLProcessStepEarring processStep = new APLProcessStepEarring();
        processStep.baseInitWith(processParamInfo, processEngineProvider, recycleRawImgMgr, "Earring");
        return processStep;
    }

    /**
     * Returns inputBitmap itself when the template, the info or a true isRet is missing, when both
     * sides are hidden, or when engine creation fails. Otherwise it returns a newly rendered
     * bitmap. The left side uses the item's scale, angle and offset, and the right side uses the
     * right-side values from the param info. Both sides are sized from cheek width, standard paint
     * size and template dimensions.
     */
    private Bitmap doEarringEffect(Bitmap inputBitmap, APLMakeupTwiceAccessoryItem earringItem, APLEarringInfo earringInfo) {
        APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate earringTemplate = APLProcessParamDataCache.sharedInstance().loadAccessoryTemplateDataByTemplateIdentity(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Earring, earringItem.getTemplateIdentity());
        if (inputBitmap != null && earringInfo != null && earringInfo.isRet() && earringTemplate != null && earringTemplate.getTemplateImageModel() != null) {
            if (!earringItem.getParamInfo().getLeftVisible() && !earringItem.getParamInfo().getRightVisible()) {
                return inputBitmap;
            } else {
                APLEarringEngine earringEngine = APLEarringEngine.createEarringEngine();
                if (earringEngine == null) {
                    return inputBitmap;
                } else {
                    Matrix lMatrix = earringEngine.getEarringMatrix(earringInfo.getLeftEarringAnchor(), earringItem.getScale(), earringItem.getAngle(), APLPoint.createWith(earringItem.getParamInfo().getOffsetX(), earringItem.getParamInfo().getOffsetY()), earringInfo.getCheekWidth(), earringItem.getStandardPaintSize(), APLPoint.createWith(earringTemplate.getTemplateImageModel().imageWidth(), earringTemplate.getTemplateImageModel().imageHeight()));
                    Matrix rMatrix = earringEngine.getEarringMatrix(earringInfo.getRightEarringAnchor(), earringItem.getParamInfo().getRightScale(), earringItem.getParamInfo().getRightAngle(), APLPoint.createWith(earringItem.getParamInfo().getROffsetX(), earringItem.getParamInfo().getROffsetY()), earringInfo.getCheekWidth(), earringItem.getStandardPaintSize(), APLPoint.createWith(earringTemplate.getTemplateImageModel().imageWidth(), earringTemplate.getTemplateImageModel().imageHeight()));
                    boolean leftVisible = earringItem.getParamInfo().getLeftVisible();
                    boolean rightVisible = earringItem.getParamInfo().getRightVisible();
                    // The template is resampled to a temporary bitmap, which is recycled once
                    // rendering is done.
                    Bitmap dstBitMap = earringTemplate.getTemplateImageModel().resample2JavaBmp(null);
                    Bitmap out = earringEngine.renderEarring(inputBitmap, dstBitMap, lMatrix, rMatrix, leftVisible, rightVisible);
                    dstBitMap.recycle();
                    return out;
                }
            }
        } else {
            return inputBitmap;
        }
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel dstModel, final RawImage oriImg) {
        // Resets per-run state, because these fields persist between calls.
        this.success = true;
        this.outputImageModel = dstModel.imgData;
        this.inputImageModel = oriImg;
        this.resultImageProcessed = false;

        processParamInfo();
        this.enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo faceParam, int idx, EnumParamPass pass) {
                APLMakeupTwiceAccessoryItem earringItem = (APLMakeupTwiceAccessoryItem) faceParam.faceMakeupInfo().getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Earring);
                if (earringItem != null && earringItem.isValidParam()) {
                    APLEarringEngine earringEngine = APLEarringEngine.createEarringEngine();
                    if (earringEngine == null) {
                        // Failure to create the engine fails the whole step; the check below then
                        // stops enumeration.
                        success = false;
                    } else {
                        // Key points are a flat x,y array; for example, five floats
                        // [x0,y0,x1,y1,x2] give two points, and the trailing value is dropped.
                        float[] facePoints = faceParam.faceMakeupInfo().faceOutline().getAllKeyPoints();
                        ArrayList<APLPoint> points = new ArrayList();

                        for(int i = 0; i < facePoints.length; i += 2) {
                            if (i + 1 >= facePoints.length) {
                                break;
                            }

                            points.add(APLPoint.createWith(facePoints[i], facePoints[i + 1]));
                        }

                        APLEarringInfo earringInfo = earringEngine.processEarringWith(faceParam.faceModel(), points);
                        // Taken from the current input, so earrings drawn for earlier faces carry
                        // into later ones.
                        Bitmap inputBitmap = inputImageModel.resample2JavaBmp(null);
                        Bitmap outputBitmap = doEarringEffect(inputBitmap, earringItem, earringInfo);
                        // Despite its name, this flag is true when a new bitmap came back. Only
                        // then is the input bitmap recycled, since otherwise it is the output
                        // still in use.
                        boolean equal = (outputBitmap != inputBitmap);
                        if (inputBitmap != null && equal) {
                            inputBitmap.recycle();
                        }

                        if (outputBitmap != null) {
                            // A fresh image is taken for every face, recycled or cloned from the
                            // input, and its pixels are then replaced by the rendered bitmap. Any
                            // image the caller supplied in dstModel is therefore not drawn into.
                            outputImageModel = createRawImgBy(inputImageModel);
                            if (outputImageModel != null) {
                                outputImageModel.copyBitmap(outputBitmap);
                            }

                            // The output bitmap is released once its pixels are copied.
                            outputBitmap.recycle();

                            if (outputImageModel != null) {
                                // The superseded input goes to the recycler before the new output
                                // becomes the input for the next face.
                                if (inputImageModel != outputImageModel) {
                                    // 保存临时数据
                                    saveRawImage(inputImageModel);
                                }

                                // 输入和输出互换
                                inputImageModel = outputImageModel;

                                // Set only while no failure has occurred during this run.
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
                }

                // Any failure in this face stops enumeration of the remaining faces.
                if (!success) {
                    pass.failed = true;
                }

            }
        });

        // On failure, the latest working image, or oriImg if none was made, goes back to the
        // recycler.
        if (!success) {
            saveRawImage(inputImageModel);
        }

        // Unlike the contour step, this replaces dstModel.imgData even when the caller had
        // supplied an image.
        if (success && resultImageProcessed) {
            dstModel.imgData = outputImageModel;
        }

        // Clears the per-run references so the step holds no images between calls.
        outputImageModel = null;
        inputImageModel = null;
        return success;
    }
}
