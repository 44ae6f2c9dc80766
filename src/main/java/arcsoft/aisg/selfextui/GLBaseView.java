/*
 * Lists what the engine calls on the image view: its context, shown image and current GL context,
 * the switch between still and video showing, setting or clearing the image, shared and foreground
 * texture updates, partial refreshes by rect, and teardown through recycleData. An implementation
 * must supply every one of these methods.
 */
package arcsoft.aisg.selfextui;

import android.content.Context;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

import javax.microedition.khronos.egl.EGLContext;

/**
 * What the engine (camera and live rendering) needs from the view that shows the image.
 */
public interface GLBaseView {

    Context getContext();

    RawImage RawImageObj();

    EGLContext getCurGLContext();

    void setMinShowType(GLImageView.GLIVMinShowType minShowType);

    void setOnDrawEndListener(GLImageView.OnDrawEndListener curListener);

    void recycleData();

    void forStillImgShow();

    void forVideoShow();

    void clearImageObj();

    void setImageObj(RawImage rawObj, Rect faceRect);

    int updateShareTexture(RawImage dstRawImage, int nSharedTextureId, int nProtectId, boolean bCopy);

    void updateForeTexture(RawImage dstRawImage, int nBuffMode);

    void refreshByRect(Rect curImgRect);
}
