/*
 * Wraps a native brightness and contrast processor held by a handle. The constructor creates the
 * processor, process runs it on a RawImage or a raw byte buffer, and the brightness accessors read
 * and set its level. Recycle, also called on finalisation, destroys it.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

public class BriContrast {
    private static native long nativeCreate();
    private static native void nativeDestroy(long jInstance);
    private static native long nativeProcess(long jInstace, byte[] data, int width, int height, int format);
    private static native long rawNativeProcess(long jInstace, RawImage rawImage);
    private static native int nativeGetBrightness(long jInstance);
    private static native void nativeSetBrightness(long jInstance, int iBrightness);
    private long mNativeHandle;
    
    public BriContrast() {
        mNativeHandle = nativeCreate();
    }
    public int getBrightness() {
        return nativeGetBrightness(mNativeHandle);
    }
    /**
     * Success means the native call returned 0; any other value gives false.
     */
    public boolean process(RawImage rawImage){
        long lngResult = rawNativeProcess(mNativeHandle, rawImage);
        if (lngResult == 0) {
            return true;
        } else {
            return false;
        }
    }
    public boolean process(byte[] data, int width, int height, int format) {
        long lngResult = nativeProcess(mNativeHandle, data, width, height, format);
        if (lngResult == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Destroys the native processor and clears the handle, so any later call passes a handle of 0.
     */
    public void recycle() {
        nativeDestroy(mNativeHandle);
        mNativeHandle = 0;
    }
    public void setBrightness(int iBrightness) {
        nativeSetBrightness(mNativeHandle, iBrightness);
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
}
