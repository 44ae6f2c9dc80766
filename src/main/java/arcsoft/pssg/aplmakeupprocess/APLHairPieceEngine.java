/*
 * Passes a photo, face data, a hair template and a colour setting to a native hair-piece engine,
 * then lets gestures change the template's control points and renders a result image. createWith
 * builds the native side and starts the reference count at 1. setInputImageModel must run before
 * the gesture methods and makeResultImage. The last template and colour accepted are cached, so
 * repeated calls skip unchanged ones, and cleanMemory tears down the native engine and drops these
 * caches.
 */
package arcsoft.pssg.aplmakeupprocess;

import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

public class APLHairPieceEngine extends APLBaseEngine {
    /**
     * cleanMemory calls hpEngineDestroy only while this is non-zero and then clears it, so a
     * second cleanup makes no native call.
     */
    private long m_hpEngineNativePtr;

    private RawImage m_inputImageModel;
    /**
     * Last template loaded successfully; its identity decides whether the next call has to reload.
     */
    private APLHairParameter.APLHairTemplateParameter m_templateParam;
    /**
     * Last colour setting the native side accepted, which may be null; it changes only when
     * setHairColor returns 0.
     */
    private APLHairParameter.APLHairColorParameter m_colorParam;

    private APLHairPieceEngine() {
    }

    static public APLHairPieceEngine createWith() {
        APLHairPieceEngine engine = new APLHairPieceEngine();
        // If native creation fails, the caller gets null rather than an unusable engine.
        if (!engine.hpEngineCreate()) {
            engine = null;
        } else {
            engine.m_refCount = 1;
        }

        return engine;
    }

    public boolean setInputImageModel(RawImage inputImage,
                                      APLFaceModel faceModel,
                                      APLFaceOutline faceOutline,
                                      APLHairParameter.APLHairTemplateParameter hairTemplate,
                                      APLHairParameter.APLHairColorParameter hairColorParam) {
        if (faceModel == null || faceOutline == null || hairTemplate == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }

        // A non-zero native status stops the call before anything is cached, so the earlier input
        // model stays in place.
        int nRet = setInputImage(inputImage);
        if (nRet != 0)
            return false;

        m_inputImageModel = inputImage;

        Rect faceRect = faceModel.getFaceRect();
        int rollDegree = faceModel.getRollDegree();
        int[] featurePnts = faceOutline.getAllIntKeyPoints();

        nRet = setFaceInfo(faceRect.left,faceRect.top,faceRect.right,faceRect.bottom,rollDegree,featurePnts);

        if (!(nRet == 0)) //设置人脸信息失败则立即返回
            return  false;

        // A reload is needed when nothing is cached or the identities differ; two null identities
        // count as equal.
        boolean bNeedReLoadTemplate = !(m_templateParam != null && isEqualToString(hairTemplate.templateIdentity(),m_templateParam.templateIdentity()));

        //模板标识与上一次不同时才重新装载发型模板
        if (bNeedReLoadTemplate) {
            Point sizeParam = hairTemplate.hairSize();
            if (sizeParam == null) {
                return false;
            }

            nRet = setHairTemplate(hairTemplate.hairImage(),
                    hairTemplate.hairMaskImage(),
                    hairTemplate.controlPoints(),
                    hairTemplate.contourPoints(),
                    hairTemplate.hairBoundEndPtIdx(),
                    sizeParam.x,
                    sizeParam.y);

            if (nRet != 0) {
                return false;
            }

            // The template is cached only after the native load succeeds, so a failed load is
            // tried again on the next call.
            m_templateParam = hairTemplate;
        }

        // A newly loaded template always gets its colour sent again, even when the colour object
        // has not changed.
        boolean needSetRecolor = bNeedReLoadTemplate || !APLMakeupItem.whetherSameObject(hairColorParam, m_colorParam);

        if (needSetRecolor) {

            if (hairColorParam != null) {
                nRet = setHairColor(hairColorParam.hairColorImage(), hairColorParam.intensity(), hairColorParam.lightStrength());
            }
            else {
                // A null colour is sent as no image, with zero intensity and zero light strength.
                nRet = setHairColor(null, 0, 0);
            }

            if (nRet == 0) {
                m_colorParam = hairColorParam;
            }
        }


        // When no recolour was needed, nRet still holds the zero from the earlier native calls, so
        // the result is true; a failed recolour returns false even though the template was already
        // replaced.
        return nRet == 0;
    }

    /**
     * Equality that accepts null: ("a","a") and (null,null) give true, ("a",null) gives false.
     */
    private static boolean isEqualToString(String v1, String v2) {
        if (v1 ==  v2) {
            return true;
        }
        if (v1 != null && v2 != null) {
            return v1.equals(v2);
        }
        return false;
    }

    private native boolean hpEngineCreate();

    private native void hpEngineDestroy();

    private native int setInputImage(RawImage inputImage);

    private native int setFaceInfo(int x, int y, int w, int h, int rollDegree, int[] featurePnts);

    private native int setHairTemplate(RawImage hairDataModel, RawImage maskDataModel, int[] ctrlPts, int[] featurePnts, int[] SymPnts, int width, int height);

    private native int setHairColor(RawImage colorModel, int intensity, int lightStrength);

    private native int[] getControlPoints();

    private native int setControlPoints(int[] controlPoints);

    private native int zoomHairMove(int x, int y);

    private native int zoomHairTouch(int x1, int y1, int x2, int y2);

    private native int panHair(int dx, int dy);

    private native int adjustHair(int x, int y, int state);

    private native int makeResultImg(RawImage resultImage);

    public boolean resetHairControlPoints() {
        return setControlPoints(null) == 0;
    }

    public int[] getHairControlPoints() {
        return getControlPoints();
    }

    public boolean setHairControlPoints(int[] controlPoints) {
        return setControlPoints(controlPoints) == 0;
    }

    /**
     * Each gesture method returns the control points read back after a successful native step, and
     * null on a non-zero status.
     */
    public int[] zoomHairMove(Point movePoint) {
        if (zoomHairMove(movePoint.x, movePoint.y) == 0) {
            return getHairControlPoints();
        }
        return null;
    }

    public boolean zoomHairTouch(Point firstPoint, Point secondPoint) {
        return zoomHairTouch(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y) == 0;
    }

    public int[] panHairWithOffset(Point xyOffset) {
        if (panHair(xyOffset.x, xyOffset.y) == 0) {
            return getHairControlPoints();
        }
        return null;
    }

    public int[] adjustHairWithPoint(Point point, APLHairPieceEngineFingerState state) {
        // Down maps to 1, Move to 2, and UP or a null state to 3.
        if (adjustHair(point.x, point.y, state == APLHairPieceEngineFingerState.APLHairPieceEngineFingerState_Down ? 1 : (state == APLHairPieceEngineFingerState.APLHairPieceEngineFingerState_Move ? 2 : 3)) == 0) {
            return getHairControlPoints();
        }

        return null;
    }

    public boolean makeResultImage(RawImage resultImage) {
        int nRet = makeResultImg(resultImage);
        if(nRet == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void cleanMemory() {
        if (m_hpEngineNativePtr != 0) {
            hpEngineDestroy();
            m_hpEngineNativePtr = 0;
        }
        m_inputImageModel = null;
        m_templateParam = null;
        m_colorParam = null;
    }

    public static enum APLHairPieceEngineFingerState
    {
        APLHairPieceEngineFingerState_Down,
        APLHairPieceEngineFingerState_Move,
        APLHairPieceEngineFingerState_UP,
    }
}
