/*
 * Applies a native skin-retouching effect to each made-up face, or reuses a cached skin-enhance
 * image instead. processResultImageModel first checks for a skin-enhance mid result; if none is
 * usable, it enumerates faces. For each face, convertFlawlessFaceParam turns the face's makeup
 * items into an APLFlawlessFaceParam, and processWithParams hands it to doFlf with the face
 * rectangle, roll and key points. Each face's output buffer becomes the next face's input, so the
 * effects accumulate. The instance fields carry this chain between the callback and the enclosing
 * method and are cleared at the end; the handle from setFlfEngine is passed on every native call
 * and is zero until set.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.APLFlawlessFaceParam;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupItemConverter;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

import java.util.Collection;

public class APLProcessStepFlawlessFace extends APLProcessStep {

    /**
     * Working buffers and flags shared between processResultImageModel and its enumeration
     * callback; they are valid only during one call.
     */
    private RawImage outputImageModel;
    private RawImage inputImageModel;
    private boolean success;
    private boolean resultImageProcessed;

    private boolean m_skinEnhance = false;
    private APLMidResultInfo.APLMidResultInfoProvider m_midResultInfoProvider;
    private APLProcessSourceDirtyChecker m_objDirtyChecker;
    private float[] m_outlineBufPts;

    /**
     * Native engine handle passed to every doFlf call.
     */
    private long mFlawlessFaceEnginePtr;

    private APLProcessStepFlawlessFace() {
        super();
    }

    /**
     * Returns null for a null or empty dictionary, or when no item survives the filters. The
     * result is created on the first valid item, and each later item is merged into it. For
     * example, with isStyle true and a dictionary holding only a DeBlemish item, nothing is filled
     * and null is returned. In style mode the second dictionary is read without a null check.
     */
    public static APLFlawlessFaceParam convertFlawlessFaceParam(MakeupItemDictionary makeupItemDic, MakeupItemDictionary continuousMakeupParamValue, boolean isStyle) {
        APLFlawlessFaceParam ret = null;
        if (null == makeupItemDic || makeupItemDic.size() == 0) {
            return null;
        }
        Collection<APLMakeupItem> items = makeupItemDic.values();
        for (APLMakeupItem item : items) {
            if (isStyle && item.getItemType() == APLMakeupItemType.APLMakeupItemType_DeBlemish) {
                continue;
            }

            if (!item.isValidParam()) {
                continue;
            }

            if (null == ret) {
                ret = new APLFlawlessFaceParam();
            }

            APLMakeupItemConverter.fillMakeupItem(item, ret);
        }
        // Glitter templates get a companion eyeshadow template only when at least one item was
        // filled.
        if (null != ret) {
            glitterNeedEyeshdowTemplate(ret);
        }

        if (isStyle) {
            APLMakeupColorItem curFoundation = (APLMakeupColorItem)(continuousMakeupParamValue.get(APLMakeupItemType.APLMakeupItemType_Foundation));
            if (null != curFoundation && curFoundation.isNormalColor()) {
                curFoundation.getIntensity();
            }

            // In style mode, the style intensity item, if present, adjusts the filled parameters.
            APLMakeupIntensityItem styleIntensityItem = (APLMakeupIntensityItem)continuousMakeupParamValue.get(APLMakeupItemType.APLMakeupItemType_StyleIntensity);
            if (null != styleIntensityItem) {
                APLMakeupItemConverter.fillFLFParamByStyleIntensity(styleIntensityItem, ret);
            }
        }

        return ret;
    }

    public static APLProcessStepFlawlessFace createWith(APLProcessParamInfo policy, APLMakeupProcessEngineProvider makeupProcessEngineProvider, boolean skinEnhance,
                                                        APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider, APLProcessSourceDirtyChecker objDirtyChecker, RecycleRawImgMgr recyleRawImgMgr) {
        APLProcessStepFlawlessFace instance = new APLProcessStepFlawlessFace();
        instance.baseInitWith(policy, makeupProcessEngineProvider, recyleRawImgMgr, "FlawlessFace");
        instance.m_skinEnhance = skinEnhance;
        instance.m_midResultInfoProvider = midResultInfoProvider;
        instance.m_objDirtyChecker = objDirtyChecker;

        return instance;
    }

    private static boolean isDoMakeupGlitter(MakeupItemDictionary continuousMakeupParamValue) {
        return false;
    }

    /**
     * The lower and upper layers are checked independently. When a glitter template has data but
     * the eyeshadow template of the same layer is missing or empty, that layer's configured empty
     * eyeshadow template is loaded from the shared parameter cache. As a result, glitter data
     * never leaves with an absent eyeshadow template of that layer.
     */
    private static void glitterNeedEyeshdowTemplate(APLFlawlessFaceParam param) {
        if (null == param) {
            return ;
        }
        if (null != param.glitterlower_Template && param.glitterlower_Template.getDataSize() > 0
                && (null == param.eyeshadowlower_Template || param.eyeshadowlower_Template.getDataSize() == 0)) {
            APLProcessParamDataCache paramCache = APLProcessParamDataCache.sharedInstance();
            APLMakeupAppProvide.APLResTemplateType eyeshadowLowerTemplateType = APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyeshadowLower;
            param.eyeshadowlower_Template = paramCache.loadResTemplateData(eyeshadowLowerTemplateType, APLMakeupConfig.sharedInstance().templateIdentityConfig.getEmptyTemplateIdentityByType(eyeshadowLowerTemplateType), null);
        }

        if (null != param.glitter_Template && param.glitter_Template.getDataSize() > 0
            && (null == param.eyeshadow_Template || param.eyeshadow_Template.getDataSize() == 0)) {
            APLProcessParamDataCache paramCache = APLProcessParamDataCache.sharedInstance();
            APLMakeupAppProvide.APLResTemplateType eyeshadowUpperTemplateType = APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyeshadowUpper;
            param.eyeshadow_Template = paramCache.loadResTemplateData(eyeshadowUpperTemplateType, APLMakeupConfig.sharedInstance().templateIdentityConfig.getEmptyTemplateIdentityByType(eyeshadowUpperTemplateType), null);
        }
    }

    /**
     * Reads rawImage and writes into outRawImage; false signals failure.
     */
    private static native boolean doFlf(RawImage rawImage, int[] faceRect, int rollDegree, float[] allKeyPoints, APLFlawlessFaceParam param, RawImage outRawImage, long inst);

    /**
     * Fails without a native call if any image or face datum is null. The face rectangle is
     * flattened to left, top, right, bottom.
     */
    private boolean processWithParams(RawImage inputImage, APLFaceModel faceModel, APLFaceOutline faceOutline, APLFlawlessFaceParam param, RawImage outputImage) {
        if (null == inputImage || null == outputImage || null == faceModel || null == faceOutline) {
            return false;
        }

        if (!doFlf(inputImage, new int[]{faceModel.getFaceRect().left, faceModel.getFaceRect().top,
                faceModel.getFaceRect().right, faceModel.getFaceRect().bottom},
                faceModel.getRollDegree(), faceOutline.getAllKeyPoints(), param, outputImage, mFlawlessFaceEnginePtr)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel imgModel, final RawImage inputImage) {
        success = true;

        APLMidResultInfo skinEnhanceResult = null;
        if (null != m_midResultInfoProvider) {
            skinEnhanceResult = m_midResultInfoProvider.getMidResultInfo(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_SkinEnhance);
            // Early path: with skin enhance on and a cached mid-result image available, that image
            // becomes the result and no native processing runs.
            if (m_skinEnhance && null != skinEnhanceResult) {
                RawImage skinEnhanceImage = skinEnhanceResult.getMidResultImage(null);
                if (null != skinEnhanceImage) {
                    // The buffer is allocated from the cached image when the model has none;
                    // otherwise the cached pixels are copied into the existing buffer.
                    if (null == imgModel.imgData) {
                        imgModel.imgData = createRawImgBy(skinEnhanceImage);
                    } else {
                        imgModel.imgData.copyDataFrom(skinEnhanceImage);
                    }

                    if (null == imgModel.imgData) {
                        success = false;
                    }

                    return success;
                }
            }
        }

        outputImageModel = imgModel.imgData;
        inputImageModel = inputImage;
        resultImageProcessed = false;
        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo curFaceParamInfo, int makeupFaceIdx, EnumParamPass retPass) {
                APLFaceMakeupInfo faceMakeupInfo = curFaceParamInfo.faceMakeupInfo();

                // Items are filtered by the skin-enhance flag. Because isStyle is false, the full
                // dictionary passed second is never read.
                APLFlawlessFaceParam param = APLProcessStepFlawlessFace.convertFlawlessFaceParam(faceMakeupInfo.filterFlawlessItemsWithSkinEnhanceFlag(m_skinEnhance),
                        faceMakeupInfo.dictMakeupItems(), false);
                // A face with no usable items is skipped without counting as a failure.
                if (null == param) {
                    return ;
                }

                // The output is allocated from the current input only when the first face with
                // parameters needs it.
                if (null == outputImageModel) {
                    outputImageModel = createRawImgBy(inputImageModel);
                }

                // On native failure, the output buffer goes to saveRawImage and is dropped, and
                // the pass is marked failed.
                if (!processWithParams(inputImageModel, curFaceParamInfo.faceModel(), faceMakeupInfo.faceOutline(), param, outputImageModel)) {
                    saveRawImage(outputImageModel);
                    outputImageModel = null;

                    success = false;
                    retPass.failed = true;
                    return ;
                }

                // The previous input is released unless it is the same buffer. The output then
                // becomes the next face's input, so after the first face doFlf reads and writes
                // one buffer.
                if (inputImageModel != outputImageModel) {
                    saveRawImage(inputImageModel);
                }
                inputImageModel = outputImageModel;

                resultImageProcessed = true;
            }
        });

        // After a failure, inputImageModel holds the last good buffer, or the caller's input if no
        // face succeeded.
        if (!success) {
            saveRawImage(inputImageModel);
        }

        if (success && resultImageProcessed) {
            // The result is stored as the skin-enhance mid result, stamped with the dirty
            // checker's current version (0 without a checker). The early path at the top reads
            // this image back on later calls.
            if (null != skinEnhanceResult) {
                int midResultVersion = 0;
                if (null != m_objDirtyChecker) {
                    midResultVersion = m_objDirtyChecker.getCurDoVersion().curVersion();
                }
                skinEnhanceResult.updateImage(outputImageModel, midResultVersion);
            }

            // If the model already had a buffer, the output was that same buffer, so only the
            // empty case needs assigning.
            if (null == imgModel.imgData) {
                imgModel.imgData = outputImageModel;
            }
        }

        outputImageModel = null;
        inputImageModel = null;

        m_outlineBufPts = null;

        return success;
    }

    /**
     * Stores the native engine handle used by later doFlf calls.
     */
    public void setFlfEngine(long flfEngine){
        mFlawlessFaceEnginePtr = flfEngine;
    }

}
