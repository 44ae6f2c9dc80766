/*
 * Draws the eye-color concealer on each face handed over by enumerateMakeupedFace, with a light
 * layer and a shadow layer, through a contour engine. For each face, the callback turns the face's
 * concealer item into two contour parameters, one for light and one for shadow. It creates a
 * single engine the first time it is needed, then draws into the output image. That output becomes
 * the next face's input, so all faces accumulate in one buffer. The fields hold per-call state:
 * processResultImageModel resets them at the start, and clears them and recycles the engine at the
 * end.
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

public class APLProcessStepEyecolorConcealer extends APLProcessStep {
    /**
     * Created only when a face first has a usable parameter, reused for later faces in the same
     * call, then recycled and nulled at the end of processResultImageModel.
     */
    private APLContourEngine m_EyecolorConcealer;

    /**
     * success turns false only when no output image can be obtained; resultImageProcessed turns
     * true once any face has been drawn.
     */
    private boolean success;
    private boolean resultImageProcessed;

    /**
     * The current source for drawing; after each drawn face it points at the output image, so
     * later faces build on earlier ones.
     */
    private RawImage inputImageModel;
    private RawImage outputImageModel;


    /**
     * bLight true reads light templates keyed by extraTag, false reads shadow templates keyed by
     * secondExtraTag. Null comes back only for a null or invalid item; if every area's load fails,
     * the result is still non-null but holds no templates.
     */
    public static APLContourParameter convertEyecolorConcealerParam(APLTwiceMultiTemplateColorImpl makupitem, boolean bLight){
        if (makupitem == null || !makupitem.isValidItemParam(bLight))
            return null;

        APLContourParameter contourParameter = new APLContourParameter();

        for (APLItemsEditSessionInterface.APLMakeupContourAreaType eyecolorArea : makupitem.areaTypeKeys(bLight)) {
            String templateid = makupitem.templateIdentity(bLight, eyecolorArea);

            APLLRUCacheObject.APLLRUCacheItemContourTemplate eyecolorConcealerTemplate = null;
            APLProcessParamDataCache eyecolorCache = APLProcessParamDataCache.sharedInstance();
            if(bLight){
                eyecolorConcealerTemplate = eyecolorCache.loadEyecolorConcealerLightTemplateDataByTemplateIdentity(eyecolorArea, templateid, makupitem.extraTag());
            }
            else {
                 eyecolorConcealerTemplate = eyecolorCache.loadEyecolorConcealerShadowTemplateDataByTemplateIdentity(eyecolorArea, templateid, makupitem.secondExtraTag());
            }

            APLMakeupColorParamItemImpl colorParam = makupitem.colorParamItem(bLight, eyecolorArea);


            // An area whose template is not in the cache, or that has no color parameter, is
            // skipped instead of failing the whole parameter.
            if((eyecolorConcealerTemplate != null) && (colorParam != null)){
                contourParameter.addTemplate(eyecolorConcealerTemplate.templateImageModel(),
                        eyecolorConcealerTemplate.maskImageModel(),
                        eyecolorConcealerTemplate.keyPoints(),
                        colorParam.getColorValue(),
                        colorParam.getIntensity(),
                        eyecolorArea);
            }
        }
        return contourParameter;
    }

    private APLProcessStepEyecolorConcealer() {}

    /**
     * The constructor is private, so every instance goes through baseInitWith with the step name
     * before use.
     */
    public static APLProcessStepEyecolorConcealer createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepEyecolorConcealer concealerStep = new APLProcessStepEyecolorConcealer();
        concealerStep.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "eyecolorConcealer");
        return concealerStep;
    }

    // process
    @Override
    public boolean processResultImageModel(final PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        // These fields outlive a call, so each call must reset them first.
        success = true;
        m_EyecolorConcealer = null;
        // If the caller supplied imgData, drawing goes straight into it; otherwise an output is
        // created from the input for the first face that has work.
        outputImageModel = resultImageModel.imgData;
        this.inputImageModel = inputImageModel;
        resultImageProcessed = false;

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {

            @Override
            public void callback(APLProcessFaceParamInfo processFaceParamInfo, int faceIndex, EnumParamPass paramPass) {
                APLFaceMakeupInfo faceMakeupInfo = processFaceParamInfo.faceMakeupInfo();
                APLTwiceMultiTemplateColorImpl makupitem = (APLTwiceMultiTemplateColorImpl)faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_EyecolorConcealer);

                boolean bLight = true; // true: use light, false: use shadow.
                APLContourParameter eyecolorConcealerParam = convertEyecolorConcealerParam(makupitem, bLight);//light
                APLContourParameter eyecolorConcealerParam2 = convertEyecolorConcealerParam(makupitem, !bLight);//shadow

                // Either side alone is enough to draw; doContour then receives null for the
                // missing side.
                if((eyecolorConcealerParam != null) || (eyecolorConcealerParam2 != null)) {
                    if (m_EyecolorConcealer == null) {
                        APLMakeupConfig makeupConfig = APLMakeupConfig.sharedInstance();
                        UDWrapper contourResData = makeupConfig.resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_ContourData);
                        m_EyecolorConcealer = new APLContourEngine(contourResData, true);
                    }

                    if (outputImageModel == null)
                        outputImageModel = createRawImgBy(APLProcessStepEyecolorConcealer.this.inputImageModel);
                    // Failure here ends this face's callback early and reports it through
                    // paramPass.
                    if (outputImageModel == null) {
                        success = false;
                        paramPass.failed = true;
                        return;
                    }

                    // Both parameters go in one call; bLight is always true at this point.
                    m_EyecolorConcealer.doContour(outputImageModel, processFaceParamInfo.faceModel(), faceMakeupInfo.faceOutline(), eyecolorConcealerParam, eyecolorConcealerParam2, bLight);

                    // The replaced input goes back to the pool, unless it is the very object now
                    // used as output.
                    if (APLProcessStepEyecolorConcealer.this.inputImageModel != outputImageModel)
                        saveRawImage(APLProcessStepEyecolorConcealer.this.inputImageModel);
                    // the result of this face is the input of the next one
                    APLProcessStepEyecolorConcealer.this.inputImageModel = outputImageModel;

                    resultImageProcessed = true;
                    if(eyecolorConcealerParam != null)
                        eyecolorConcealerParam.clearTemplates();
                    if(eyecolorConcealerParam2 != null)
                        eyecolorConcealerParam2.clearTemplates();
                }

                if (!success) {
                    paramPass.failed = true;
                }
            }
        });

        if (!success) {
            // On failure the current input, which may be a partly drawn output, is handed back to
            // the pool.
            saveRawImage(this.inputImageModel);
        }

        // A created output is handed back only if at least one face was drawn; when the caller
        // supplied imgData, the drawing is already in it.
        if (success && resultImageProcessed && resultImageModel.imgData == null)
            resultImageModel.imgData = outputImageModel;

        // References are dropped so the step keeps no images or engine between calls.
        outputImageModel = null;
        this.inputImageModel = null;
        if (m_EyecolorConcealer != null) {
            m_EyecolorConcealer.recycle();
            m_EyecolorConcealer = null;
        }

        return success;
    }
}
