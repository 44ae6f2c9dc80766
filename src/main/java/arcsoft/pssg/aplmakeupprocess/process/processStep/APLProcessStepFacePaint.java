/*
 * Paints a face-paint template onto each face handed over by enumerateMakeupedFace, through the
 * native doFp call, with a hair mask passed alongside. For each face, the item becomes a paint
 * parameter built from cached template data. The hair mask comes from the face's mask info, or is
 * generated by a real-hair engine and a mask-generation step when absent. doFp reads the current
 * input image and writes the output image, which then serves as the next face's input. Face-paint
 * model data is loaded once per call, shared by all faces and recycled at the end; per-call fields
 * are reset at the start and cleared before returning.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.APLFacePaintParameter;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLPaintMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateIntensityItem;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLOriginalMaskGenerateStep;

public class APLProcessStepFacePaint extends APLProcessStep {
    /**
     * success turns false when a face lacks hair-mask info or no output image can be made;
     * resultImageProcessed turns true after any face is painted.
     */
    private boolean success;
    private boolean resultImageProcessed;

    /**
     * The current paint source; after each painted face it points at the output, so faces
     * accumulate in one image.
     */
    private RawImage inputImageModel;
    private RawImage outputImageModel;

    /**
     * Returns null for a null or invalid item, and also when the template data cannot be loaded;
     * that last case also raises a debug assertion.
     */
    private static APLFacePaintParameter convertFacePaintParam(APLMakeupTemplateIntensityItem makupitem) {
        if (makupitem == null || !makupitem.isValidParam())
            return null;

        APLLRUCacheObject.APLLRUCacheItemFacePaint2Template facePaint2Cache = APLProcessParamDataCache.sharedInstance().loadFacePaint2TemplateDataByTemplateIdentity(makupitem.templateIdentity(), makupitem.extraTag());
        if (facePaint2Cache == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        APLFacePaintParameter paintParam = APLFacePaintParameter.createWith(facePaint2Cache.configData(), facePaint2Cache.templateImageModel(), facePaint2Cache.maskImageModel());
        return paintParam;
    }

    private APLProcessStepFacePaint() {}

    public static APLProcessStepFacePaint createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepFacePaint facePaintStep = new APLProcessStepFacePaint();
        facePaintStep.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "FacePaint");
        return facePaintStep;
    }

    /**
     * faceRect holds four ints in the order left, top, right, bottom, and keyPoints comes from the
     * outline as a flat int array.
     */
    private static native boolean doFp(RawImage sourceImage, int [] faceRect, int rollDegree, int [] keyPoints, APLFacePaintParameter paintParam, RawImage out, UserData userData);

    private static boolean processWithParams(RawImage sourceImage, APLFaceModel faceModel, APLFaceOutline faceOutline, APLFacePaintParameter paintParam, RawImage out, UserData userData) {
        // Only the face model, outline and parameter are checked; the images and userData go to
        // the native call as given.
        if (faceModel == null || paintParam == null || faceOutline == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }
        return doFp(sourceImage, new int[] {faceModel.getFaceRect().left,faceModel.getFaceRect().top,faceModel.getFaceRect().right,faceModel.getFaceRect().bottom}, faceModel.getRollDegree(), faceOutline.getAllIntKeyPoints(), paintParam, out, userData);
    }

    // process
    @Override
    public boolean processResultImageModel(final PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        success = true;

        APLMakeupConfig makeupConfig = APLMakeupConfig.sharedInstance();
        UDWrapper faceData = makeupConfig.resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_FacePaintData);
        // If the model data cannot be loaded, every face is painted with null user data.
        final UserData fn_fpModelData = faceData == null ? null : faceData.getUserData();

        outputImageModel = resultImageModel.imgData;
        this.inputImageModel = inputImageModel;
        resultImageProcessed = false;

        // Copied into a final local so the anonymous callback can reach it.
        final APLProcessParamInfo param = this.processParamInfo();


        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {

            @Override
            public void callback(APLProcessFaceParamInfo processFaceParamInfo, int faceIndex, EnumParamPass paramPass) {

                APLFaceMakeupInfo faceMakeupInfo = processFaceParamInfo.faceMakeupInfo();

                APLMakeupTemplateIntensityItem makupitem = (APLMakeupTemplateIntensityItem)faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_FacePaint2);

                APLFacePaintParameter facePaintParam = convertFacePaintParam(makupitem);

                if (facePaintParam != null)
                {
                    // hair mask
                    APLPaintMaskInfo paintMaskInfo = faceMakeupInfo.facePaint2RealHairMaskInfo();
                    // Missing mask info marks the call failed without painting this face; the
                    // failure is reported to paramPass below.
                    if (paintMaskInfo == null)
                    {
                        success = false;
                    }
                    else  {
                        APLBaseEngine matchEngine = null;
                        APLOriginalMaskGenerateStep maskGenerateStep = null;
                        RawImage maskImage = paintMaskInfo.getMaskImageModel();
                        // A mask is generated only when the mask info holds none. If the
                        // generation step cannot be created, maskImage stays null and painting
                        // still goes ahead.
                        if (maskImage == null) {
                            matchEngine = APLRealHairEngine.createWith(param.sourceReferImageModel());
                            maskGenerateStep = APLOriginalMaskGenerateStep.createWith(matchEngine, param.createRealHairFaceInfoWithFaceIndex(faceIndex));
                            if (maskGenerateStep != null) {
                                maskImage = maskGenerateStep.generate(paintMaskInfo);
                                // The step is recycled and the engine reference released right
                                // after generation; only the mask image is kept.
                                maskGenerateStep.recycle();
                            }
                            if (matchEngine != null)
                                matchEngine.releaseRef();
                        }

                        facePaintParam.m_hairMaskImage = maskImage;
                        // makupitem is non-null here, since convertFacePaintParam returns null for
                        // a null item.
                        facePaintParam.m_intensity = makupitem.intensity();

                        // A caller-supplied imgData is painted into directly; otherwise the output
                        // is created from the input for the first painted face.
                        if (outputImageModel == null)
                            outputImageModel = createRawImgBy(APLProcessStepFacePaint.this.inputImageModel);
                        if (outputImageModel == null) {
                            success = false;
                            paramPass.failed = true;
                            return;
                        }

                        long pt = System.currentTimeMillis();
                        // The boolean result is not checked, so the face counts as processed
                        // either way.
                        processWithParams(APLProcessStepFacePaint.this.inputImageModel, processFaceParamInfo.faceModel(),
                                faceMakeupInfo.faceOutline(), facePaintParam, outputImageModel, fn_fpModelData);
                        // The elapsed time is printed only when the config enables assert
                        // messages.
                        pt = System.currentTimeMillis() - pt;
                        APLMakeupConfig makeupConfig = APLMakeupConfig.sharedInstance();
                        if(makeupConfig.isOutputAssertMsg())
                            DebugAssert.debug_outputMessage(DataStyleParser.ENStrFormat("facepaint time: %d ms", pt));

                        // The replaced input returns to the pool, unless it is the same object as
                        // the output now in use.
                        if (APLProcessStepFacePaint.this.inputImageModel != outputImageModel)
                            saveRawImage(APLProcessStepFacePaint.this.inputImageModel);
                        // the result of this face is the input of the next one
                        APLProcessStepFacePaint.this.inputImageModel = outputImageModel;

                        resultImageProcessed = true;
                    }
                }

                if (!success) {
                    paramPass.failed = true;
                }
            }
        });

        if (!success) {
            // On failure the current input, which may already be a painted output, is returned to
            // the pool.
            saveRawImage(this.inputImageModel);
        }

        // A created output is handed back only after at least one face was painted and when the
        // caller gave no imgData.
        if (success && resultImageProcessed && resultImageModel.imgData == null)
            resultImageModel.imgData = outputImageModel;

        outputImageModel = null;
        this.inputImageModel = null;

        // The model data is shared by all faces, so it is recycled only after the enumeration
        // ends.
        if (faceData != null)
            faceData.recycle();

        return success;
    }
}
