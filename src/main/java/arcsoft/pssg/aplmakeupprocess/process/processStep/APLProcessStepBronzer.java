/*
 * Draws bronzer for each made-up face in turn on a single output image, using a contour engine
 * created on the first face that has bronzer templates and recycled when the step ends. The output
 * is the caller's buffer in resultImageModel when given, otherwise a new image made from the
 * input. After the first drawn face the input field points at that output, so later faces draw on
 * top of earlier ones. The fields hold state for one call only and are set at its start and
 * cleared at its end.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.pssg.aplmakeupprocess.APLContourEngine;
import arcsoft.pssg.aplmakeupprocess.APLContourParameter;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

/**
 * Draws the bronzer of every made-up face with the contour engine. Bronzer has only the shadow
 * side.
 */
public class APLProcessStepBronzer extends APLProcessStep {
    /**
     * Created lazily inside the face callback so that a run with no bronzer loads no contour data;
     * recycled and nulled at the end of each call.
     */
    private APLContourEngine m_contourEngine;
    private boolean success;
    private boolean resultImageProcessed;
    /**
     * The image the next face reads from: the caller's input at first, then the shared output once
     * a face has been drawn.
     */
    private RawImage inputImageModel;
    private RawImage outputImageModel;

    private APLProcessStepBronzer() {
    }

    public static APLProcessStepBronzer createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepBronzer bronzerStep = new APLProcessStepBronzer();
        bronzerStep.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "Bronzer");
        return bronzerStep;
    }

    /**
     * The bronzer templates with their colours; null when the item is missing or has no valid
     * shadow side.
     */
    public static APLContourParameter convertBronzerParam(APLTwiceMultiTemplateColorImpl bronzerItem) {
        // The validity check and every lookup below use the same false flag, so they all read one
        // side of the item.
        if (bronzerItem == null || !bronzerItem.isValidItemParam(false)) {
            return null;
        }
        APLContourParameter contourParameter = new APLContourParameter();
        for (APLItemsEditSessionInterface.APLMakeupContourAreaType areaType : bronzerItem.areaTypeKeys(false)) {
            String templateId = bronzerItem.templateIdentity(false, areaType);
            APLLRUCacheObject.APLLRUCacheItemNewContourTemplate template = APLProcessParamDataCache.sharedInstance()
                    .loadBronzerTemplateDataByTemplateIdentity(areaType, templateId, bronzerItem.extraTag());
            APLMakeupColorParamItemImpl colorParam = bronzerItem.colorParamItem(false, areaType);
            // An area whose template or colour cannot be loaded is skipped, so the result can hold
            // zero templates, which the caller treats like null.
            if (template != null && colorParam != null) {
                contourParameter.addTemplate(template.templateImageModel(), template.maskImageModel(),
                        template.keyPoints(), colorParam.getColorValue(), colorParam.getIntensity(), areaType);
            }
        }
        return contourParameter;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        success = true;
        m_contourEngine = null;
        outputImageModel = resultImageModel.imgData;
        this.inputImageModel = inputImageModel;
        resultImageProcessed = false;

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo processFaceParamInfo, int faceIndex, EnumParamPass paramPass) {
                APLFaceMakeupInfo faceMakeupInfo = processFaceParamInfo.faceMakeupInfo();
                APLTwiceMultiTemplateColorImpl bronzerItem = (APLTwiceMultiTemplateColorImpl) faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Bronzer);
                APLContourParameter bronzerParam = convertBronzerParam(bronzerItem);
                if (bronzerParam == null || bronzerParam.getTemplateCount() == 0) {
                    return;
                }
                if (m_contourEngine == null) {
                    UDWrapper contourResData = APLMakeupConfig.sharedInstance().resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_ContourData);
                    m_contourEngine = new APLContourEngine(contourResData, true);
                }
                if (outputImageModel == null) {
                    // Made only when the caller gave no result buffer, and only once, since later
                    // faces find it already set.
                    outputImageModel = createRawImgBy(APLProcessStepBronzer.this.inputImageModel);
                }
                if (outputImageModel == null) {
                    success = false;
                    paramPass.failed = true;
                    return;
                }
                // Draws into outputImageModel in place; the input image is not passed to the
                // engine.
                m_contourEngine.doContour(outputImageModel, processFaceParamInfo.faceModel(), faceMakeupInfo.faceOutline(), null, bronzerParam, false);
                // The old input goes to saveRawImage only when it is a separate image; after the
                // first face both fields point at one image and nothing is saved.
                if (APLProcessStepBronzer.this.inputImageModel != outputImageModel) {
                    saveRawImage(APLProcessStepBronzer.this.inputImageModel);
                }
                APLProcessStepBronzer.this.inputImageModel = outputImageModel;
                resultImageProcessed = true;
                // Templates are cleared once drawn, since a new parameter is built for each face.
                bronzerParam.clearTemplates();
            }
        });

        if (!success) {
            saveRawImage(this.inputImageModel);
        }
        // A caller-supplied buffer was drawn into directly, so the new image is attached only when
        // imgData was empty and something was drawn.
        if (success && resultImageProcessed && resultImageModel.imgData == null) {
            resultImageModel.imgData = outputImageModel;
        }
        outputImageModel = null;
        this.inputImageModel = null;
        if (m_contourEngine != null) {
            m_contourEngine.recycle();
            m_contourEngine = null;
        }
        return success;
    }
}
