/*
 * Recolours hair for each made-up face whose makeup converts to a real hair parameter and whose
 * mask is ready, using the real hair engine held for that face's session. For each such face the
 * engine is retained, given the mask, asked to read the current input and write the output, and
 * released again; the output then becomes the input for the next face. A face that lacks a
 * parameter, mask or engine, or whose engine call fails, is skipped without failing the step; only
 * a missing output image fails it.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupItemConverter;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

/**
 * Recolours the hair of every made-up face that has a real hair colour, with the face session's
 * real hair engine and the face's ready hair mask. Faces whose mask is not ready are skipped.
 */
public class APLProcessStepRealHair extends APLProcessStep {
    private boolean success;
    private boolean resultImageProcessed;
    private RawImage inputImageModel;
    private RawImage outputImageModel;

    private APLProcessStepRealHair() {
    }

    public static APLProcessStepRealHair createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepRealHair step = new APLProcessStepRealHair();
        step.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "RealHair");
        return step;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        success = true;
        outputImageModel = resultImageModel.imgData;
        this.inputImageModel = inputImageModel;
        resultImageProcessed = false;

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo processFaceParamInfo, int faceIndex, EnumParamPass paramPass) {
                APLFaceMakeupInfo faceMakeupInfo = processFaceParamInfo.faceMakeupInfo();
                APLRealHairParameter hairParam = APLMakeupItemConverter.convertRealHairParameter(faceMakeupInfo.dictMakeupItems());
                APLRealHairMaskInfo maskInfo = faceMakeupInfo.realHairMaskInfo();
                if (hairParam == null || maskInfo == null || !maskInfo.isMaskReady() || engineProvider() == null) {
                    return;
                }
                RawImage maskImage = maskInfo.getMaskImageModel();
                if (maskImage == null) {
                    return;
                }
                // The engine belongs to the face session, so each face may get a different engine;
                // a null retain skips the face.
                APLRealHairEngine engine = (APLRealHairEngine) engineProvider().retainEngine(processFaceParamInfo.faceSessionId(), APLMakeupProcessEngineProvider.REAL_HAIR);
                if (engine == null) {
                    return;
                }
                // The finally block releases the retained engine on every exit below, including
                // the early returns.
                try {
                    if (!engine.setMaskImageModel(maskImage)) {
                        return;
                    }
                    if (outputImageModel == null) {
                        outputImageModel = createRawImgBy(APLProcessStepRealHair.this.inputImageModel);
                    }
                    if (outputImageModel == null) {
                        success = false;
                        paramPass.failed = true;
                        return;
                    }
                    // A false result skips this face while success stays true, and the output does
                    // not become the next input.
                    if (!engine.processWithInputImageModel(APLProcessStepRealHair.this.inputImageModel, hairParam, outputImageModel, true)) {
                        return;
                    }
                    // Only the first processed face finds the two images different, so the image
                    // passed in is handed to saveRawImage once.
                    if (APLProcessStepRealHair.this.inputImageModel != outputImageModel) {
                        saveRawImage(APLProcessStepRealHair.this.inputImageModel);
                    }
                    APLProcessStepRealHair.this.inputImageModel = outputImageModel;
                    resultImageProcessed = true;
                } finally {
                    engine.releaseRef();
                }
            }
        });

        if (!success) {
            saveRawImage(this.inputImageModel);
        }
        // When the caller gave a result buffer the engine already wrote into it, so only a newly
        // made output is attached, and only if a face was processed.
        if (success && resultImageProcessed && resultImageModel.imgData == null) {
            resultImageModel.imgData = outputImageModel;
        }
        outputImageModel = null;
        this.inputImageModel = null;
        return success;
    }
}
