/*
 * Adds a stored gray mask, edited by brush or eraser strokes, to the real-hair engine.
 * setMaskImageModel builds a gray image from a mask with createGrayImage, hands it to the native
 * side and keeps it. adjustHairMaskWithPoints draws strokes on a new image built from the stored
 * mask and installs that image as the mask. cleanMemory frees the parent engine first, then the
 * stored mask data.
 */
package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPenType;

public class APLPaintEngine extends APLRealHairEngine {
    private RawImage mGrayMask;

    static public APLPaintEngine createWith(RawImage source) {
        if (source == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        APLPaintEngine paintEngine = new APLPaintEngine();
        // The source is stored before rhEngineCreate runs and is cleared again if creation fails.
        paintEngine.m_sourceImageModel = source;
        if (!paintEngine.rhEngineCreate()) {
            paintEngine.m_sourceImageModel = null;
            paintEngine = null;
        }
        else {
            paintEngine.m_refCount = 1;
        }

        return paintEngine;
    }

    @Override
    public void cleanMemory() {
        // 释放引擎
        super.cleanMemory();

        // 释放内存
        releaseGrayMask();
    }

    public boolean setOriginalMask(RawImage maskImage) {
        maskImage.cleanGrayData();
        return setMaskImageModel(maskImage);
    }

    @Override
    public boolean setMaskImageModel(RawImage maskImage) {
        if(maskImage == null)  {
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }

        RawImage grayMaskImage = createGrayImage(maskImage, true);
        // 失败直接返回
        if (grayMaskImage == null) {
            return false;
        }

        // 失败直接返回
        if (!setMask(grayMaskImage)) {
            // When the native side rejects the gray image, that image is destroyed and the stored
            // mask stays as it was.
            grayMaskImage.destroyData();
            return false;
        }

        // 保存 mask 的数据供调整时使用，并释放之前的内存
        releaseGrayMask();
        mGrayMask = grayMaskImage;

        return true;
    }

    @Override
    public RawImage adjustHairMaskWithPoints(int[] points, APLAdjustPenType penType, float intensity) {
        if (mGrayMask == null) {
            return null;
        }

        // 未指定笔类型时按画笔处理
        APLAdjustPenType usedPenType = penType != null ? penType : APLAdjustPenType.APLAdjustPenType_Brush;
        int finalPenType = 0;
        switch (usedPenType) {
            case APLAdjustPenType_Brush:
                finalPenType = 2;
                break;
            case APLAdjustPenType_Eraser:
                finalPenType = 1;
                break;
            default:
                finalPenType = 0;
                break;
        }

        // Brush maps to 2 and eraser to 1; any other pen type, or fewer than four point values,
        // fires the debug assertion and returns null.
        if (finalPenType != 0 && points.length >= 4) {

            RawImage result = createGrayImage(mGrayMask, true);
            if (result != null) {
                if (!buildMaskByPoints(points, finalPenType, intensity, result)) {
                    result.destroyData();
                    result = null;
                }
                else {
                    // The edited image is also installed as the mask, which rebuilds the stored
                    // gray copy from it; the caller gets the edited image itself, and a failed
                    // install does not change what is returned.
                    setMaskImageModel(result);
                }
            }

            return result;

        }
        else {
            DebugAssert.debug_NSParameterAssert(false);
        }

        return null;
    }

    private void releaseGrayMask()
    {
        if (mGrayMask != null) {
            mGrayMask.destroyData();
        }
    }

}
