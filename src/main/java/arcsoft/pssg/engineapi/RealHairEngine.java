/*
 * Drives a native hair engine held through m_rhEngineNativePtr, together with hair resource data
 * loaded from the makeup configuration's resource provider. Construction creates the native object
 * and loads the data. saveMask2FaceInfo, videoProcessWith and VideoGLProcess return false unless
 * both are present, and otherwise pass the frame, face info, hair user data and engine pointer to
 * static native calls. videoSetParam maps the color type to an integer code and keeps a copy of
 * the last applied parameter, so an identical setting skips the native call. destroy releases the
 * engine, the data and the cached parameter, and skips any part already released, so a second call
 * does nothing.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

public class RealHairEngine {

    /**
     * Initializes the native engine and loads the hair data
     */
    public RealHairEngine() {
        objInit();
        loadHairData();
    }

    @Override
    public void finalize() throws Throwable {
        // Because destroy zeroes its fields, an earlier explicit destroy makes this call do
        // nothing.
        destroy();
        super.finalize();
    }

    /**
     * Releasing various datas and buffer in native system
     */
    public void destroy() {
        // The processing methods test this field for 0 before calling native code, so it is reset
        // right after objFree.
        if (0 != m_rhEngineNativePtr) {
            objFree();
            m_rhEngineNativePtr = 0;
        }

        if (null != m_hairData) {
            m_hairData.recycle();
            m_hairData = null;
        }

        if (null != m_usingRHParam) {
            m_usingRHParam.clear();
            m_usingRHParam = null;
        }
    }

    /**
     * Creates the hair mask for the frame and records in the face information
     * whether a head was found
     * 
     * @param frame
     *            original image
     * @param realHairInfo
     *            dynamic header face information
     * @return whether the mask was created
     */
    public boolean saveMask2FaceInfo(RawImage frame, FaceInfo realHairInfo) {
        boolean bRet = false;
        // Without hair data or an engine, returns false without touching realHairInfo, so its
        // previous head flag stays as it was.
        if (null == m_hairData || 0 == m_rhEngineNativePtr)
            return bRet;

        bRet = createMask(frame, realHairInfo, m_hairData.getUserData(),
                m_rhEngineNativePtr);
        // The mask result becomes the head flag, so a failed createMask also marks the face as
        // having no head.
        realHairInfo.setbHasHead(bRet);
        return bRet;
    }

    public boolean videoProcessWith(RawImage frame, FaceInfo realHairInfo) {
        boolean bRet = false;
        if (null != m_hairData && 0 != m_rhEngineNativePtr)
            bRet = true;

        if (!bRet)
            return bRet;

        bRet = process(frame, realHairInfo, m_hairData.getUserData(),
                m_rhEngineNativePtr);
        return bRet;
    }

    public boolean VideoGLProcess(RawImage frame, FaceInfo realHairInfo,
            int textureId) {
        boolean bRet = false;
        if (null != m_hairData && 0 != m_rhEngineNativePtr)
            bRet = true;

        if (!bRet)
            return bRet;

        // The native GL call reports success as 0, whereas process and createMask return a boolean
        // directly.
        bRet = (0 == glProcess(frame, realHairInfo, textureId,
                m_hairData.getUserData(), m_rhEngineNativePtr));

        return bRet;
    }

    public boolean videoSetParam(APLRealHairParameter rhParam) {

        if (null == rhParam)
            return false;

        // Skips the native call when an equal parameter is already applied; whetherSameObject
        // decides what counts as equal.
        if (APLMakeupItem.whetherSameObject(m_usingRHParam, rhParam))
            return true;

        // The cached value is cleared before the new setting is attempted, and it is refilled only
        // when setParam succeeds.
        if (null != m_usingRHParam)
            m_usingRHParam.clear();

        // Color types not listed keep code 0, and the three listed map to 1, 2 and 4; for example,
        // HighLights becomes 4.
        int hairColorType = 0;
        switch (rhParam.hairColorType) {
        case APLHairColorType_Rainbow:
            hairColorType = 1;
            break;
        case APLHairColorType_Rainbow_Bright:
            hairColorType = 2;
            break;
        case APLHairColorType_HighLights:
            hairColorType = 4;
            break;

        default:
            break;
        }
        float shade = rhParam.convert2UIShade();
        float lightStrength = rhParam.convert2AlgLightStrength();

        boolean bRet = setParam(hairColorType, rhParam.colorImage,
                rhParam.colorAlphaImage, shade, lightStrength,
                m_rhEngineNativePtr);

        // Only a parameter that setParam accepted is cached, copied into an object this engine
        // owns rather than kept as the caller's reference.
        if (bRet) {
            if (null == m_usingRHParam)
                m_usingRHParam = new APLRealHairParameter();
            m_usingRHParam.copyFrom(rhParam);
        }
        return bRet;
    }

    public boolean videoResetRecolor() {
        boolean bRet = false;
        bRet = resetRecolor(m_rhEngineNativePtr);
        return bRet;
    }

    /**
     * Returns false without a native call once the engine pointer is 0; otherwise true only when
     * the native call returns 0.
     */
    public boolean handleRealhairResult(RawImage frame, int textureId) {
        int iRet = -1;
        if (0 != m_rhEngineNativePtr)
            iRet = handleRealhairResult(frame, textureId, m_rhEngineNativePtr);
        return iRet == 0;
    }

    /**
     * Loads only when nothing is held, so repeated calls keep the existing data.
     */
    private void loadHairData() {
        if (null == m_hairData)
            m_hairData = APLMakeupConfig
                    .sharedInstance().resContentProvider
                    .loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_RealHairData);
    }

    private static native int glProcess(RawImage frame,
            FaceInfo stRealHairInfo, int textureId, UserData userData,
            long objPtr);

    private static native int handleRealhairResult(RawImage frame,
            int textureId, long objPtr);

    private native void objInit();

    private native void objFree();

    private static native boolean process(RawImage frame,
            FaceInfo stRealHairInfo, UserData userData, long objPtr);

    private static native boolean resetRecolor(long obj_ptr);

    private static native boolean createMask(RawImage frame,
            FaceInfo stRealHairInfo, UserData userData, long objPtr);

    private static native boolean setParam(int hairColorType,
            RawImage colorImage, RawImage colorAlphaImage, float shade,
            float lightStrength, long objPtr);

    private long m_rhEngineNativePtr; // realhair Engine object pointer
    private UDWrapper m_hairData; // realhair UserData object wapper
    /**
     * The last parameter setParam accepted, or null before any success and after destroy.
     */
    private APLRealHairParameter m_usingRHParam;

}
