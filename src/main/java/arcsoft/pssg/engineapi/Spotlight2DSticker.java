/*
 * Wraps a native 2D sticker engine. init configures it with a context, face type, screen rotation
 * flag and screen size, and setTemplatePath selects the template. process runs it on a RawImage
 * and GLProcess on a GL texture, each with face outline info. Only init maps its native result to
 * a boolean; process and GLProcess return the native int unchanged. recycle is public and also
 * runs from finalize, while uninit undoes init.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;

import arcsoft.aisg.dataprovider.RawImage;

public class Spotlight2DSticker {

    public Spotlight2DSticker() {
        nativeCreate();
    }

    @Override
    public void finalize() {
        recycle();
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void recycle() {
        nativeDestroy();
    }

    public boolean init(Context context, int gFaceType, boolean isRotateScreen,
            int screenW, int screenH) {
        // A native result of 0 becomes true; any other value, including a nonzero long, becomes
        // false.
        if (0 == nativeInit(context, gFaceType, isRotateScreen, screenW,
                screenH))
            return true;
        return false;
    }

    public int process(RawImage image, FaceInfo faceOutlineInfo) {
        return nativeProcess(image, faceOutlineInfo);
    }

    public void uninit() {
        nativeUninit();
    }

    public void setTemplatePath(String path) {
        nativeSetTemplatePath(path);
    }

    /**
     * Takes no RawImage, so the image input reaches native code only through the texture id and
     * the given texture size.
     */
    public int GLProcess(int nTextureWidth, int nTextureHeight, int nTexPtrId,
            FaceInfo faceOutlineInfo) {
        return nativeGLProcess(nTextureWidth, nTextureHeight, nTexPtrId,
                faceOutlineInfo);
    }

    /**
     * The int the native reset returns is discarded, so callers cannot tell whether it succeeded.
     */
    public void resetEngineTexture(int textureID) {
        nativeResetEngineTexture(textureID);
    }

    private final native void nativeCreate();

    private final native void nativeDestroy();

    private final native long nativeInit(Context context, int gFaceType,
            boolean isRotateScreen, int screenW, int screenH);

    private native int nativeProcess(RawImage image, FaceInfo faceOutlineInfo);

    private native int nativeGLProcess(int width, int height, int nTextureId,
            FaceInfo faceInfo);

    private native int nativeResetEngineTexture(int textureID);

    private final native void nativeUninit();

    private final native void nativeSetTemplatePath(String Path);

    /**
     * No Java method here reads or writes this private field, so only the native methods can set
     * it.
     */
    private long mNativeInstance;
}
