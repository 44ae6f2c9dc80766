/*
 * Applies a wig hair-piece to each made-up face in an image, as one step of the makeup pipeline.
 * processResultImageModel walks the faces through enumerateMakeupedFace and gets one
 * APLHairPieceEngine the first time a face needs drawing. For each face it sets the engine up with
 * initInputParamOfWigEngine, which loads template and color parameters from the shared
 * APLProcessParamDataCache, and each face's output becomes the next face's input. Before the wig
 * is drawn on the current face, the image underneath is stored as a mid result; when that cached
 * image exists on a later run, only the current face is redrawn, starting from it. The instance
 * fields carry the image chain and the outcome between the callback and the method body, so they
 * only mean something during one processResultImageModel call.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLHairParameter;
import arcsoft.pssg.aplmakeupprocess.APLHairPieceEngine;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamHairItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

public class APLProcessStepWig extends APLProcessStep
{
    /**
     * Source of the cached pre-wig image for the current face; when null, that cache is neither
     * read nor stored.
     */
    private APLMidResultInfo.APLMidResultInfoProvider m_midResultInfoProvider;
    /**
     * Supplies the version stamped on the stored pre-wig image; without it the version is 0.
     */
    private APLProcessSourceDirtyChecker m_objDirtyChecker;

    /**
     * Outcome written by the face callback and returned by processResultImageModel; reset to true
     * at the start of each call.
     */
    private boolean success;
    /**
     * Engine shared by all faces within one processResultImageModel call; obtained at the first
     * face that reaches drawing and released with releaseRef at the end of the call.
     */
    private APLHairPieceEngine hairPieceEngine;

    /**
     * Set once a face has produced a result image or the cached pre-wig image was copied; decides
     * whether the output replaces psResultImageModel.imgData.
     */
    private boolean resultImageProcessed;

    /**
     * Image chain during processing: inputImageModel is what the next face is drawn onto,
     * outputImageModel is the buffer the engine writes into; both are cleared after each call.
     */
    private RawImage outputImageModel, inputImageModel;

    /**
     *   构造方法
     */
    private APLProcessStepWig() {}

    /**
     *      解析套装颜色参数
     *
     *      parse wig color param
     */
    static private APLHairParameter.APLHairColorParameter createHairColorParam(APLMakeupColorParamHairItemImpl hairColorParamItem, String faceMakeupIdentity) {
        APLHairParameter.APLHairColorParameter hairColorParam = null;
        do {
            if (null == hairColorParamItem) {
                break;
            }

            APLHairColor aplHairColor = hairColorParamItem.getHairColor();
            // A null item and a failed cache load both yield null, and the caller then passes a
            // null color parameter to the engine rather than failing.
            APLLRUCacheObject.APLLRUCacheItemHairColor aplLRUCacheItemHairColor = APLProcessParamDataCache.sharedInstance().loadHairColorTemplate(aplHairColor, faceMakeupIdentity);
            if (null == aplLRUCacheItemHairColor) {
                break;
            }

            hairColorParam = APLHairParameter.APLHairColorParameter.createWith(aplHairColor.templateIdentity(),
                    aplLRUCacheItemHairColor.colorImageModel(), hairColorParamItem.getIntensity(),
                    hairColorParamItem.getLightIntensity());
        } while (false);

        return hairColorParam;
    }

    /**
     *      解析套装模版参数
     *
     *      parse wig template param
     */
    static private APLHairParameter.APLHairTemplateParameter createHairTemplateParam(String templateIdentity, String faceMakeupIdentity) {
        APLHairParameter.APLHairTemplateParameter hairTemplateParam = null;

        do {
            // The template is looked up by template identity together with the face makeup tag; a
            // miss returns null, which makes the caller skip the wig for that face.
            APLLRUCacheObject.APLLRUCacheItemWigTemplate aplLRUCacheItemWigTemplate = APLProcessParamDataCache.sharedInstance().loadWigTemplateDataByTemplateIdentity(templateIdentity, faceMakeupIdentity);
            if (null == aplLRUCacheItemWigTemplate) {
                break;
            }

            hairTemplateParam = APLHairParameter.APLHairTemplateParameter.createWith(templateIdentity,
                    aplLRUCacheItemWigTemplate.hairImageModel(),
                    aplLRUCacheItemWigTemplate.hairMaskImageModel(),
                    aplLRUCacheItemWigTemplate.hairStructData()
            );
        } while (false);

        return hairTemplateParam;
    }

    /**
     *      实例化方法
     *      instantiation method
     */
    static public APLProcessStepWig createWith(APLProcessParamInfo aplProcessParamInfo,
                                               APLMidResultInfo.APLMidResultInfoProvider aplMidResultInfoProvider,
                                               APLProcessStep.APLMakeupProcessEngineProvider aplMakeupProcessEngineProvider,
                                               APLProcessSourceDirtyChecker aplProcessSourceDirtyChecker,
                                               RecycleRawImgMgr recycleRawImgMgr) {
        // The constructor is private, so instances in this class come only from here, with the
        // base step set up under the name "Wig" before use.
        APLProcessStepWig aplProcessStepWig = new APLProcessStepWig();
        aplProcessStepWig.baseInitWith(aplProcessParamInfo, aplMakeupProcessEngineProvider, recycleRawImgMgr, "Wig");
        aplProcessStepWig.m_midResultInfoProvider = aplMidResultInfoProvider;
        aplProcessStepWig.m_objDirtyChecker = aplProcessSourceDirtyChecker;
        return aplProcessStepWig;
    }

    /*--------以下方法为缓存结果相关方法--------*/
    private RawImage getCacheImgPrevWig() {
        // Returns the image as it was before the current face's wig was applied, or null when
        // there is no provider or no mid-result entry of that type.
        RawImage imgCacheImgPrevWig = null;

        do {
            if (null == m_midResultInfoProvider) {
                break;
            }

            APLMidResultInfo aplMidResultInfoCurWigPrevImage = m_midResultInfoProvider.getMidResultInfo(
                    APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_CurWigPrevImage);
            if (null == aplMidResultInfoCurWigPrevImage) {
                break;
            }

            APLMidResultInfo.AccessMidResultImg accessMidResultImg
                    = new APLMidResultInfo.AccessMidResultImg();
            aplMidResultInfoCurWigPrevImage.getMidResultImage(accessMidResultImg);
            imgCacheImgPrevWig = accessMidResultImg.rawImg;
        } while (false);

        return imgCacheImgPrevWig;
    }

    /*--------初始化引擎输入参数相关--------*/
    static public boolean initInputParamOfWigEngine(APLHairPieceEngine hairPieceEngine,
                                                    APLProcessFaceParamInfo faceParamInfo,
                                                    RawImage inputImageModel,
                                                    boolean hasCustomizedColor) {
        // Succeeds only for a valid wig-type hair item whose template loads and whose input the
        // engine accepts; control points are optional, but if present they must also be accepted.
        // Example: a wig face with no APLWigControlPointsInfo returns true right after
        // setInputImageModel.
        boolean isSetup = false;

        do {
            APLMakeupHairItem hairItem = (APLMakeupHairItem) (faceParamInfo.faceMakeupInfo().getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Hair));
            if (null == hairItem || !hairItem.isValidParam()
                    || hairItem.getHairType() != APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig) {
                break;
            }

            APLHairParameter.APLHairTemplateParameter hairTemplateParam = createHairTemplateParam(hairItem.getTemplateIdentity(), hairItem.extraTag());
            if (null == hairTemplateParam) {
                break;
            }

            APLHairParameter.APLHairColorParameter hairColorParam = null;
            // A color template is loaded only when the caller has no customized color and the item
            // uses a normal color; otherwise the engine gets a null color parameter.
            if (!hasCustomizedColor && hairItem.isNormalColor()) {
                hairColorParam = createHairColorParam(hairItem.colorParamItem(), hairItem.extraTag());
            }

            if (null == hairPieceEngine || !hairPieceEngine.setInputImageModel(inputImageModel,
                    faceParamInfo.faceModel(), faceParamInfo.faceMakeupInfo().faceOutline(),
                    hairTemplateParam, hairColorParam)) {
                break;
            }

            APLWigControlPointsInfo wigControlPointsInfo
                    = faceParamInfo.faceMakeupInfo().getWigControlPointsInfo();
            if (null == wigControlPointsInfo) {
                isSetup = true;
                break;
            }

            if (!hairPieceEngine.setHairControlPoints(wigControlPointsInfo.controlPoints())) {
                break;
            }

            isSetup = true;
        } while (false);

        return isSetup;
    }

    /**
     * True when a pre-wig image for the current face is cached, so the next run can redraw only
     * that face.
     */
    public boolean isHasMidResult() {
        return (null != getCacheImgPrevWig());
    }

    /**
     *      处理图片
     *      process image
     */
    @Override
    public boolean processResultImageModel(PSResultImageModel psResultImageModel, RawImage srcImageModel) {
        success = true;


        // 从中间结果获取当前人脸套装前的缓存图
        final RawImage finalCacheImgPrevCurWig = getCacheImgPrevWig();

        // The engine is obtained lazily inside the callback, so a call where no face reaches
        // drawing never retains one.
        this.hairPieceEngine = null;

        // The output starts as the caller's buffer, which may be srcImageModel itself; in that
        // case a separate buffer is made before drawing.
        this.outputImageModel = psResultImageModel.imgData;
        this.inputImageModel = srcImageModel;
        this.resultImageProcessed = false;

        final int fnCurFaceIndex = this.processParamInfo().curFaceIndex();

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {

            @Override
            public void callback(APLProcessFaceParamInfo faceParamInfo, int idx, EnumParamPass paramPass) {
                success = false;

                do {
                    // 存在套装前缓存图时只处理当前人脸
                    if (null != finalCacheImgPrevCurWig) {
                        // With a cached pre-wig image, every other face is skipped and the current
                        // face is redrawn starting from the cached image.
                        if (idx == fnCurFaceIndex) {
                            // The current input is about to be replaced by the cached image, so it
                            // goes to saveRawImage unless it is also the output buffer, which is
                            // still needed.
                            if (inputImageModel != outputImageModel) {
                                saveRawImage(inputImageModel);
                            }

                            inputImageModel = finalCacheImgPrevCurWig;
                        } else {
                            break;
                        }
                    }

                    // 获取人脸发型编辑项
                    APLMakeupHairItem hairItem = (APLMakeupHairItem) (faceParamInfo.faceMakeupInfo().getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Hair));

                    if (null == hairItem || !hairItem.isValidParam()
                            || hairItem.getHairType() != APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig) {
                        break;
                    }

                    // 缓存当前人脸套装前的图为中间结果
                    if (null == finalCacheImgPrevCurWig && (fnCurFaceIndex == idx && null != m_midResultInfoProvider)) {
                        APLMidResultInfo aplMidResultInfoCurWigPrevImage = m_midResultInfoProvider.getMidResultInfo(
                                APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_CurWigPrevImage);
                        if (null != aplMidResultInfoCurWigPrevImage) {
                            int curVersion = 0;
                            if (null != m_objDirtyChecker) {
                                curVersion = m_objDirtyChecker.getCurDoVersion().curVersion();
                            }
                            aplMidResultInfoCurWigPrevImage.updateImage(inputImageModel, curVersion);
                        }
                    }

                    // The engine is retained from the provider for this face's session, with a new
                    // engine as fallback, and later faces reuse it.
                    if (null == hairPieceEngine) {
                        if (null != engineProvider()) {
                            hairPieceEngine = (APLHairPieceEngine) engineProvider().retainEngine(faceParamInfo.faceSessionId(), 2);
                        }

                        if (null == hairPieceEngine) {
                            hairPieceEngine = APLHairPieceEngine.createWith();
                        }
                    }

                    boolean hasCustomizedColor = false;
                    // hasCustomizedColor is false here, so a normal-color item always gets its
                    // color template loaded.
                    if (!initInputParamOfWigEngine(hairPieceEngine, faceParamInfo, inputImageModel, hasCustomizedColor)) break;

                    // The engine must not draw into its own input, so a new buffer copied from the
                    // input is made when the output is missing or is the input.
                    if (null == outputImageModel || outputImageModel == inputImageModel) {
                        outputImageModel = createRawImgBy(inputImageModel);
                    }

                    // On success the output becomes the next face's input. Example: caller buffer
                    // P differs from source S and two faces have wigs. Face 0 draws into P and S
                    // is saved. Face 1 finds output and input both P, draws into a new buffer Q
                    // and P is saved. Q is the result.
                    if (null != hairPieceEngine && hairPieceEngine.makeResultImage(outputImageModel)) {
                        saveRawImage(inputImageModel);
                        inputImageModel = outputImageModel;
                        resultImageProcessed = true;
                    } else {
                        // On failure the unused buffer is released and the output falls back to
                        // the last good result, or to null when no face has succeeded yet, which
                        // forces a new buffer for the next face.
                        saveRawImage(outputImageModel);
                        outputImageModel = resultImageProcessed ? inputImageModel : null;
                    }
                } while (false);

                success = true;
                if (!success) {
                    paramPass.failed = true;
                    return;
                }

                // 处理套装已处理的缓存结果
                do {
                    // When the current face was redrawn from the cache but nothing was drawn (no
                    // wig item or engine failure), a copy of the cached pre-wig image becomes the
                    // result; for example, removing the current face's wig yields exactly that
                    // image.
                    if (!resultImageProcessed && null != finalCacheImgPrevCurWig) {
                        if (fnCurFaceIndex == idx) {
                            // 无需继续套装处理后续人脸, 拷贝之前的结果
                            if (null == outputImageModel) {
                                outputImageModel = createRawImgBy(finalCacheImgPrevCurWig);
                            } else {
                                outputImageModel.copyDataFrom(finalCacheImgPrevCurWig);
                            }

                            // A failed allocation of the copy marks the enumeration as failed.
                            success = null != outputImageModel ? true : false;
                            if (!success) {
                                paramPass.failed = true;
                                break;
                            }

                            resultImageProcessed = success;
                        }
                    }
                } while(false);
            }
        }, true);

        
        if (!success) {
            // 异常后不会存输出结果, 这里存下backup以便下次重用
            saveRawImage(this.inputImageModel);

        }

        // The caller's image is replaced only when a result was produced; otherwise imgData is
        // left untouched.
        if (success && this.resultImageProcessed) {
            if (psResultImageModel.imgData != this.outputImageModel) {
                psResultImageModel.imgData = this.outputImageModel;
            }
        }

        this.outputImageModel = null;
        this.inputImageModel = null;

        // Releases the reference taken through retainEngine or createWith so the engine is not
        // held between calls.
        if (null != this.hairPieceEngine) {
            this.hairPieceEngine.releaseRef();
        }
        this.hairPieceEngine = null;

        return success;
    }
}
