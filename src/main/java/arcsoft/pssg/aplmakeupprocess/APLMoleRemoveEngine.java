/*
 * Owns one native engine handle for the process call; the constructor creates it, and destroy, or
 * finalize if destroy was never called, releases it.
 */
package arcsoft.pssg.aplmakeupprocess;

import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

public class APLMoleRemoveEngine {

    private long m_rhEngineNativePtr;

    private static native long createAFSEngine();
    private static native void destroyAFSEngine(long nativePtr);
    private static native boolean process(long nativePtr, RawImage imgData, Rect rect, RawImage sfaceData);

    public APLMoleRemoveEngine() {
        m_rhEngineNativePtr = createAFSEngine();
    }

    public void destroy() {

        // Zeroing the handle means a repeat call, such as the one from finalize, does nothing.
        if (m_rhEngineNativePtr != 0) {
            destroyAFSEngine(m_rhEngineNativePtr);
            m_rhEngineNativePtr = 0;
        }
    }

    public boolean processData(RawImage imgData, Rect rect, RawImage SfaceData) {
        return process(m_rhEngineNativePtr, imgData, rect, SfaceData);
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

}
