package arcsoft.pssg.aplmakeupprocess.api;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedo;
import arcsoft.pssg.aplmakeupprocess.session.APLPaintType;

/**
 * The public face of the photo makeup engine: result types, callbacks and session interfaces.
 */
public class APLMakeupPublic {

    public static final Point CGPointZero = new Point(0, 0);

    public enum APLProcessResultType {
        APLProcessResultType_Success,
        APLProcessResultType_Fail,
        APLProcessResultType_Abort,
    }

    public enum APLEarringAreaType {
        LEFT,
        RIGHT,
    }

    public interface ImageResultCallback {
        void completion(APLProcessResultType resultType, RawImage resultImage);
    }

    public interface DetectFaceCallback {
        void completion(APLProcessResultType resultType);
    }

    public interface SaveStyleCallback {
        void completion(boolean success, byte[] styleData);
    }

    /**
     * One face in the photo.
     */
    public interface APLFaceSource {
        Rect getFaceRect();

        int getRollDegree();
    }

    /**
     * Told when an edit session starts and ends processing, and when its result image changes.
     */
    public interface APLMakeupFaceEditSessionDelegate {
        void beginProccessOfMakeupFaceEditSession(APLMakeupFaceEditSession session);

        void endProccessOfMakeupFaceEditSession(APLMakeupFaceEditSession session);

        void didChangedResultImageOfMakeupFaceEditSession(APLMakeupFaceEditSession session);
    }

    /**
     * A session that edits one face interactively and keeps its own result images.
     */
    public interface APLMakeupFaceEditSession {
        void setDelegate(APLMakeupFaceEditSessionDelegate delegate);

        RawImage getDisplayImageResultNoWait();

        RawImage getPureImageResultNoWait();
    }

    public interface APLMakeupWigPanHairSession extends APLMakeupFaceEditSession {
        void commitWithPanZoomDispRect(RectF panZoomDispRect);

        void panHairWithMove(Point curTouch);
    }

    public interface APLMakeupWigAdjustPointSession extends APLMakeupFaceEditSession {
        void commit();

        void moveTouchPoint(Point curTouch);
    }

    public interface APLMakeupWigZoomHairSession extends APLMakeupFaceEditSession {
        void commitWithPanZoomDispRect(RectF panZoomDispRect);

        void zoomMoveWithTouchPoint(Point curTouch);
    }

    public interface APLMakeupEarringAdjustSession extends APLMakeupFaceEditSession {
        boolean canHide(APLEarringAreaType type);

        boolean hide(APLEarringAreaType type, boolean hide);

        void commit();

        void rollback();

        void doAdjust();

        boolean isClosed();

        boolean isNormalTemplate();

        String getCurrentTemplateIdentity();

        RawImage getDisplaySrcImage();

        Bitmap getOriginalEarringImage();

        RectF getOriginalRect(APLEarringAreaType type);

        RectF getCurrentRect(APLEarringAreaType type);

        float getCurrentAngle(APLEarringAreaType type);

        float getCurrentScale(APLEarringAreaType type);

        APLUndoRedo getUndoRedo();

        boolean translate(APLEarringAreaType type, float x, float y);

        boolean rotate(APLEarringAreaType type, float rotate);

        boolean rotate(APLEarringAreaType type, float rotate, float scale);

        boolean scale(APLEarringAreaType type, float scale);
    }

    public interface APLMakeupHairDecorationAdjustSession extends APLMakeupFaceEditSession {
        void commit();

        void rollback();

        void doAdjust();

        boolean isClosed();

        boolean isNormalTemplate();

        String getCurrentTemplateIdentity();

        RawImage getDisplaySrcImage();

        Bitmap getOriginalMaskImage();

        RectF getOriginalRect();

        RectF getCurrentRect();

        float getCurrentAngle();

        float getCurrentScale();

        APLUndoRedo getUndoRedo();

        boolean translate(float offsetX, float offsetY);

        boolean rotate(float deltaAngle);

        boolean rotate(float deltaAngle, float deltaScale);

        boolean scale(float newScale);
    }

    /**
     * The makeup of the face currently selected in a makeup session.
     */
    public interface APLMakeupFaceSession {
        /**
         * Applies the whole style to this face; the result is delivered through the owning
         * session's getDisplayImageResultWithCompletion.
         */
        void setStyle(APLMakeupAppProvide.APLStyleIdentity styleIdentity);

        APLMakeupAppProvide.APLStyleIdentity getStyle();

        Rect getFaceRect();

        int[] getAllIntKeyPoints();
    }

    /**
     * A brush session painting on the current result (see APLPaintType).
     */
    public interface APLMakeupPaintSession {
        void release();
    }

    /**
     * One photo being made up.
     */
    public interface APLMakeupSession {
        void detectFaceWithCompletion(DetectFaceCallback completion);

        int getFaceCount();

        Rect getFaceRectAtIndex(int index);

        int getCurrentFaceIndex();

        boolean setCurrentFaceIndex(int index);

        APLMakeupFaceSession getCurrentFaceSession();

        /**
         * The photo without makeup.
         */
        RawImage getBeforeImg();

        /**
         * Waits for running processing and then delivers the current result on the main thread.
         */
        void getDisplayImageResultWithCompletion(ImageResultCallback completion);

        APLBackgroundProcessPublic.APLBackgroundProcessSession getBackgroundSession();

        APLMakeupPaintSession retainPaintSession(APLPaintType paintType);

        /**
         * Hands back a result image the caller no longer shows, so its memory can be reused.
         */
        void recycleRawImage(RawImage rawImage);

        void destroySelf();
    }
}
