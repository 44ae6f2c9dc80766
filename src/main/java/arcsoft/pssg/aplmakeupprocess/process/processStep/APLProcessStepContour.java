/*
 * Applies contour (highlight and shadow) makeup to each face that has it. Each face's Contour item
 * is split into up to four parameter sets: light and shadow, each divided by whether a template is
 * flagged as new. Two contour engines, built lazily from the shared contour resource, render these
 * sets into one working image that is created on demand from the input. Replaced images go to the
 * recycler, and both engines are recycled at the end of every run. Per-run state lives in fields
 * so that the anonymous callback can update it.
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

public class APLProcessStepContour extends APLProcessStep {
    /**
     * Built with flag false; it draws the parameter sets whose templates are not flagged as new
     * contour.
     */
    private APLContourEngine            m_contourEngine;
    /**
     * Built with flag true; it draws the sets whose templates are flagged as new contour.
     */
    private APLContourEngine            mn_contourEngine;

    private RawImage outputImageModel;
    private RawImage inputImageModel;
    private boolean resultImageProcessed;
    private boolean success;

    private APLProcessStepContour() {
    }

    public static APLProcessStepContour createWith(APLProcessParamInfo processParamInfo,
            final APLMakeupProcessEngineProvider processEngineProvider, RecycleRawImgMgr recycleRawImgMgr) {
        APLProcessStepContour processStep = new APLProcessStepContour();
        processStep.baseInitWith(processParamInfo, processEngineProvider, recycleRawImgMgr, "Contour");
        return processStep;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel dstModel, final RawImage oriImg) {
        // Resets per-run state, because these fields outlive a call. outputImageModel starts as
        // the caller's image, so a supplied image is drawn into in place.
        success = true;
        m_contourEngine = null;
        outputImageModel = dstModel.imgData;
        inputImageModel = oriImg;
        resultImageProcessed = false;

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo faceParam, int idx, EnumParamPass pass) {
                APLFaceMakeupInfo faceMakeupInfo = faceParam.faceMakeupInfo();
                APLTwiceMultiTemplateColorImpl twiceMultiContour = (APLTwiceMultiTemplateColorImpl) faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Contour);
                // The third argument filters templates by isNewContour, so (true,false) collects
                // the light-side templates that are not flagged as new.
                APLContourParameter contourLightParameter = convertContourParam(twiceMultiContour, true,false); //亮部Param
                APLContourParameter contourShadowParameter = convertContourParam(twiceMultiContour, false,false); //暗部Param
                APLContourParameter newContourLightParameter = convertContourParam(twiceMultiContour, true,true); //新亮部Param
                APLContourParameter newContourShadowParameter = convertContourParam(twiceMultiContour, false,true); //新暗部Param
                // When all four are null, this face has nothing to draw, and success and
                // resultImageProcessed stay as they were.
                if (contourLightParameter == null && contourShadowParameter == null
                    && newContourLightParameter == null && newContourShadowParameter == null) {
                    //此脸部的修容未设置任何值
                } else {
                    UDWrapper contentWrapper = APLMakeupConfig.sharedInstance().resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_ContourData);

                    // The engines are created only for the first face that needs them and are then
                    // reused for later faces in the same run.
                    if (m_contourEngine == null) {
                        m_contourEngine = new APLContourEngine(contentWrapper, false);
                    }

                    if (mn_contourEngine == null) {
                        mn_contourEngine = new APLContourEngine(contentWrapper, true);
                    }

                    // The output is created only once per run, as a copy of the input, so every
                    // later face draws onto the same image. A null result fails the step and stops
                    // enumeration.
                    if (outputImageModel == null) {
                        outputImageModel = createRawImgBy(inputImageModel);
                        if (outputImageModel == null) {
                            success = false;
                            pass.failed = true;
                            return;
                        }
                    }
                    if(contourLightParameter != null || contourShadowParameter != null) {
                        m_contourEngine.doContour(outputImageModel, faceParam.faceModel(), faceMakeupInfo.faceOutline(), contourLightParameter, contourShadowParameter, false);
                    }
                    // Once input and output differ, the old input is pushed to the recycler. Input
                    // then points at output, so later faces push nothing further.
                    if (inputImageModel != outputImageModel) {
                        //保存临时数据
                        saveRawImage(inputImageModel);
                    }

                    // 输入输出互换
                    inputImageModel = outputImageModel;

                    if(newContourLightParameter != null || newContourShadowParameter != null) {
                        mn_contourEngine.doContour(outputImageModel, faceParam.faceModel(), faceMakeupInfo.faceOutline(), newContourLightParameter, newContourShadowParameter, false);
                    }
                    if (inputImageModel != outputImageModel) {
                        //保存临时数据
                        saveRawImage(inputImageModel);
                    }

                    // 输入输出互换
                    inputImageModel = outputImageModel;
                    // Records that output now holds drawn pixels, which gates storing it in
                    // dstModel.
                    resultImageProcessed = true;

                    // Templates are cleared only after both engines have drawn this face.
                    if(contourLightParameter != null)
                        contourLightParameter.clearTemplates();
                    if(contourShadowParameter != null)
                        contourShadowParameter.clearTemplates();
                    if(newContourLightParameter != null)
                        newContourLightParameter.clearTemplates();
                    if(newContourShadowParameter != null)
                        newContourShadowParameter.clearTemplates();
                }

                // Marks the pass as failed whenever success has been cleared, so enumeration stops
                // after this face.
                if (!success) {
                    pass.failed = true;
                }
            }
        });

        //out处理结束，回收内部使用的资源
        if (!success) {
            // On failure, the current input (oriImg, or the working image once swapped in) goes
            // back to the recycler.
            saveRawImage(inputImageModel);
        }

        /* 暂存或获取最终结果 */
        if (success && resultImageProcessed && dstModel.imgData == null) {
            dstModel.imgData = outputImageModel;
        }
        outputImageModel = null;
        inputImageModel = null;

        // The engines are released at the end of every run, so the next call rebuilds them from
        // the resource.
        if (m_contourEngine != null) {
            m_contourEngine.recycle();
            m_contourEngine = null;
        }

        if (mn_contourEngine != null) {
            mn_contourEngine.recycle();
            mn_contourEngine = null;
        }

        return success;
    }

    //根据APLTwiceMultiTemplateColorImpl, 转为APLContourParameter,isLight(true-高光,false-暗部)
    static public APLContourParameter convertContourParam(APLTwiceMultiTemplateColorImpl contour, boolean isLight, boolean isRealHair) {
        APLContourParameter contourParameter = null;
        if(contour != null && contour.isValidItemParam(isLight)) {
            for (APLItemsEditSessionInterface.APLMakeupContourAreaType areaType : contour.areaTypeKeys(isLight)) {
                String keyTemplateIdentity = contour.templateIdentity(isLight, areaType);
                APLProcessParamDataCache paramCache = APLProcessParamDataCache.sharedInstance();
                APLLRUCacheObject.APLLRUCacheItemNewContourTemplate contourTemplate = isLight?paramCache.loadContourLightTemplateDataByTemplateIdentity(areaType, keyTemplateIdentity, contour.extraTag())
                        :paramCache.loadContourShadowTemplateDataByTemplateIdentity(areaType, keyTemplateIdentity, contour.secondExtraTag());
                APLMakeupColorParamItemImpl contourColorParamItem = contour.colorParamItem(isLight, areaType);
                if (contourTemplate != null && contourColorParamItem != null) {
                    // Keeps only templates whose isNewContour flag equals isRealHair, which splits
                    // each side between the two engines.
                    if(!(contourTemplate.isNewContour()==isRealHair)) {
                        continue;
                    }
                    //设置contour相关参数
                    if (contourParameter == null) {
                        contourParameter = new APLContourParameter();
                    }

                    contourParameter.addTemplate(contourTemplate.templateImageModel(),
                            contourTemplate.maskImageModel(),
                            contourTemplate.keyPoints(),
                            contourColorParamItem.getColorValue(),
                            contourColorParamItem.getIntensity(), areaType);
                }
            }
        }

        return contourParameter;
    }
}
