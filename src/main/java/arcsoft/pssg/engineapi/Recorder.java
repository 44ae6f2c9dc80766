/*
 * Wraps a native video recorder. The constructor creates native state, and open starts output to a
 * path with the given size, bit rate, frame time and camera flag. addFrame feeds frames either as
 * a byte buffer with format and size or as a RawImage, and close ends the recording. For open and
 * both addFrame overloads, a native result of 0 becomes true and anything else false. recycle
 * destroys the native recorder and then frees its native cache buffer, and finalization calls it
 * as well.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

public class Recorder {
    public Recorder() {
        // Both buffer fields start at zero before native creation; no Java code here changes them
        // afterwards.
        mNativeCacheBuffer = 0;
        mNativeBufferSize = 0;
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

    /**
     * Public and also called from finalize, so after an explicit call it runs again when the
     * object is finalized.
     */
    public void recycle() {
        nativeDestroy();
        nativeBufferFree();
    }

    public boolean open(String path, int width, int height, int bitRate,
            int frameTime, boolean isFront) {
        if (0 != nativeOpen(path, width, height, bitRate, frameTime, isFront))
            return false;
        return true;
    }

    public void close() {
        nativeClose();
    }

    public boolean addFrame(byte[] data, int format, int width, int height,
            long timeStamp, boolean isAdjustMask) {
        if (0 != nativeAddFrame(data, format, width, height, timeStamp,
                isAdjustMask))
            return false;
        return true;
    }

    public boolean addFrame(RawImage image, int mask, long timeStamp,
            boolean isChangeMask) {
        if (0 != rawNativeAddFrame(image, mask, timeStamp, isChangeMask))
            return false;
        return true;
    }

    /**
     * A null frame is forwarded as a null array with zero stride and size; otherwise the frame's
     * stride goes into the parameter named planeCount.
     */
    public void setFrame(Frame frame) {
        if (frame == null)
            nativeSetFrame(null, 0, 0, 0);
        else
            nativeSetFrame(frame.data, frame.stride, frame.width, frame.height);
    }

    private final native void nativeCreate();

    private final native void nativeDestroy();

    private final native long nativeOpen(String path, int width, int height,
            int bitRate, int frameTime, boolean isFront);

    private final native void nativeClose();

    private final native long nativeAddFrame(byte[] data, int format,
            int width, int height, long timeStamp, boolean isAdjustMask);

    private native long rawNativeAddFrame(RawImage image, int mask,
            long timeStamp, boolean isAdjustMask);

    private native void nativeBufferFree();

    private final native void nativeSetFrame(int[] yuv, int planeCount,
            int width, int height);

    /**
     * No Java method here reads or writes these fields after construction, so only the native
     * methods can change them.
     */
    private long mNativeInstance;
    private long mNativeCacheBuffer;
    private int mNativeBufferSize;
}
