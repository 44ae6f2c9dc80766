/*
 * Holds a native skin diagnosis engine that objInit creates and that destroy or finalization
 * frees. doDiagnosis forwards a frame, its face info and a DiagnosisResult object, along with the
 * engine pointer, to a static native call and returns its boolean.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

public class SkinDiagnosisEngine {

    public SkinDiagnosisEngine() {
        objInit();
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public void destroy() {
        if (0 != m_sdEngineNativePtr) {
            objFree();
            m_sdEngineNativePtr = 0;
        }
    }

    public boolean doDiagnosis(RawImage frame, FaceInfo skinDianoseInfo,
            DiagnosisResult result) {
        // Unlike destroy, there is no zero check here, so after destroy this passes a pointer of
        // 0.
        return diagnosis(frame, skinDianoseInfo, result, m_sdEngineNativePtr);
    }

    private static native boolean diagnosis(RawImage frame,
            FaceInfo skinDianoseInfo, DiagnosisResult result, long objPtr);

    private native void objInit();

    private native void objFree();

    private long m_sdEngineNativePtr;
}
