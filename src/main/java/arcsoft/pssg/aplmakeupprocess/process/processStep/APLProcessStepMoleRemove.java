/*
 * Removes marked moles for every made-up face, writing into one output image while taking the fill
 * from the image passed in, which this step never writes. Each valid mark becomes a square around
 * its point, and faces are processed one after another on the same output, so later faces see
 * earlier removals. The engine is made on the first face with marks and destroyed at the end of
 * each call.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLMoleRemoveEngine;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupMoleRemoveItem;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

/**
 * Removes the marked moles of every made-up face: each mark is a point with a radius, and the
 * area around it is filled in from the untouched source image.
 */
public class APLProcessStepMoleRemove extends APLProcessStep {
    private APLMoleRemoveEngine m_engine;
    private boolean success;
    private boolean resultImageProcessed;
    private RawImage inputImageModel;
    private RawImage outputImageModel;
    /**
     * The original input of this call; it is the fill source for every mark and is never passed to
     * saveRawImage.
     */
    private RawImage sourceImageModel;

    private APLProcessStepMoleRemove() {
    }

    public static APLProcessStepMoleRemove createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepMoleRemove step = new APLProcessStepMoleRemove();
        step.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "MoleRemove");
        return step;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        success = true;
        outputImageModel = resultImageModel.imgData;
        this.inputImageModel = inputImageModel;
        sourceImageModel = inputImageModel;
        resultImageProcessed = false;

        enumerateMakeupedFace(new EnumMakeupedFaceCallback() {
            @Override
            public void callback(APLProcessFaceParamInfo processFaceParamInfo, int faceIndex, EnumParamPass paramPass) {
                APLFaceMakeupInfo faceMakeupInfo = processFaceParamInfo.faceMakeupInfo();
                APLMakeupMoleRemoveItem moleItem = (APLMakeupMoleRemoveItem) faceMakeupInfo.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_MoleRemove);
                if (moleItem == null || !moleItem.isValidParam() || moleItem.itemInfos() == null) {
                    return;
                }
                if (m_engine == null) {
                    m_engine = new APLMoleRemoveEngine();
                }
                if (outputImageModel == null) {
                    outputImageModel = createRawImgBy(APLProcessStepMoleRemove.this.inputImageModel);
                }
                if (outputImageModel == null) {
                    success = false;
                    paramPass.failed = true;
                    return;
                }
                for (APLMakeupMoleRemoveItem.APLMakeupMoleRemoveItemInfo info : moleItem.itemInfos()) {
                    Point point = info.getPoint();
                    int radius = info.getRadius();
                    if (point == null || radius <= 0) {
                        continue;
                    }
                    // A square two radii wide around the point: point (100, 50) with radius 10
                    // gives left 90, top 40, right 110, bottom 60.
                    Rect rect = new Rect(point.x - radius, point.y - radius, point.x + radius, point.y + radius);
                    m_engine.processData(outputImageModel, rect, sourceImageModel);
                }
                // Neither the shared output nor the fill source may be handed to saveRawImage;
                // since the input starts as the source and becomes the output after the first
                // face, this check skips both.
                if (APLProcessStepMoleRemove.this.inputImageModel != outputImageModel
                        && APLProcessStepMoleRemove.this.inputImageModel != sourceImageModel) {
                    saveRawImage(APLProcessStepMoleRemove.this.inputImageModel);
                }
                APLProcessStepMoleRemove.this.inputImageModel = outputImageModel;
                resultImageProcessed = true;
            }
        });

        // The source image belongs to the caller, so on failure the working image is passed to
        // saveRawImage only once it has moved off the source.
        if (!success && this.inputImageModel != sourceImageModel) {
            saveRawImage(this.inputImageModel);
        }
        if (success && resultImageProcessed && resultImageModel.imgData == null) {
            resultImageModel.imgData = outputImageModel;
        }
        outputImageModel = null;
        this.inputImageModel = null;
        sourceImageModel = null;
        // Destroying here, not per face, lets every face in the run share one engine.
        if (m_engine != null) {
            m_engine.destroy();
            m_engine = null;
        }
        return success;
    }
}
