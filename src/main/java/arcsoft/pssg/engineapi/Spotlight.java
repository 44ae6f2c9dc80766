/*
 * Wraps a native spotlight engine in a create, init, process, uninit sequence. The constructor
 * creates native state, init configures it with a face type, context and user data, process runs
 * it on an image with face info, and uninit undoes init. init and process turn a native result of
 * 0 into true; the native object is destroyed only on finalization.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;

public class Spotlight {

    public Spotlight() {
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
     * Unlike OutlineDetector.init, the UserData object is passed as is rather than as its handle,
     * and it is not checked for null here.
     */
    public boolean init(int gFaceType, Context context, UserData ud) {
        if (0 == nativeInit(gFaceType, context, ud))
            return true;
        return false;
    }

    public boolean process(RawImage image, FaceInfo faceInfo) {
        if (0 == nativeProcess(image, faceInfo))
            return true;
        return false;
    }

    public void uninit() {
        nativeUninit();
    }

    private final native void nativeCreate();

    private final native void nativeDestroy();

    private final native long nativeInit(int gFaceType, Context context,
            UserData ud);

    private native long nativeProcess(RawImage image, FaceInfo faceInfo);

    private final native void nativeUninit();

    private long mNativeInstance;
}
