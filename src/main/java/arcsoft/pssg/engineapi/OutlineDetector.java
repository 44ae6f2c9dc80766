/*
 * Wraps a native outline detector whose state is reached through mNativeInstance. The constructor
 * creates the native object, and init configures it with a mode and user data. Either process
 * overload then runs on an image with face info, and uninit undoes init. The native object itself
 * is destroyed only when this Java object is finalized.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;

public class OutlineDetector {
    public static final int OUTLINE_MODE_SIMPLE = 0;
    public static final int OUTLINE_MODE_ADVANCE = 1;

    public OutlineDetector() {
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

    private void recycle() {
        nativeDestroy();
    }

    /**
     * Returns true only when user data is given and the native init returns 0; a null ud skips the
     * native call entirely and yields false.
     */
    public boolean init(int mode, UserData ud, Context context) {
        if (null != ud && 0 == nativeInit(mode, ud.getHandle(), context))
            return true;
        return false;
    }

    /**
     * The native result is returned unchanged, unlike init, which maps it to a boolean.
     */
    public long process(RawImage image, int outlineMode, FaceInfo faceInfo) {
        return rawNativeProcess(image, outlineMode, faceInfo);
    }

    public long process(byte[] data, int format, int align, int width,
            int height, FaceInfo faceInfo) {
        long ret = nativeProcess(data, format, align, width, height, faceInfo);
        return ret;
    }

    public void uninit() {
        nativeUninit();
    }

    private final native void nativeCreate();

    private final native void nativeDestroy();

    private final native long nativeInit(int mode, long handleUserdata, Context context);

    private final native long nativeProcess(byte[] data, int format, int align,
            int width, int height, FaceInfo faceInfo);

    private native long rawNativeProcess(RawImage image, int mode,
            FaceInfo faceInfo);

    private final native void nativeUninit();

    /**
     * No Java method here reads or writes this private field, so only the native methods can set
     * it.
     */
    private long mNativeInstance;
}
