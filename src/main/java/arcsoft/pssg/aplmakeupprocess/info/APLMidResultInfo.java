package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * One reusable intermediate image of a makeup run (for example the face after skin enhancement),
 * with the edit version it was made for. Written on the process thread and read on both threads.
 */
public class APLMidResultInfo {

    public enum APLMidResultInfoType {
        APLMidResultInfoType_SkinEnhance,
        APLMidResultInfoType_CurWigPrevImage,
    }

    public interface APLMidResultInfoProvider {
        APLMidResultInfo getMidResultInfo(APLMidResultInfoType resultInfoType);
    }

    /**
     * Out parameter for getMidResultImage.
     */
    public static class AccessMidResultImg {
        public RawImage rawImg;
    }

    private RawImage m_rawImg;
    private int m_version;
    private int m_dirtyDegree;

    public APLMidResultInfo() {
        m_rawImg = null;
        m_version = 0;
        m_dirtyDegree = 0;
    }

    /**
     * The stored image, or null when there is none or it was made dirty. The image is also put
     * into access when that is given.
     */
    public synchronized RawImage getMidResultImage(AccessMidResultImg access) {
        if (access != null) {
            access.rawImg = m_rawImg;
        }
        return m_rawImg;
    }

    /**
     * Keeps the image itself (not a copy) together with the version it belongs to.
     */
    public synchronized void updateImage(RawImage rawImg, int version) {
        m_rawImg = rawImg;
        m_version = version;
        m_dirtyDegree = 0;
    }

    public synchronized int version() {
        return m_version;
    }

    public synchronized boolean hasCreateMidResult() {
        return m_rawImg != null;
    }

    /**
     * The stored image no longer matches the makeup; it is dropped so the next run makes a new
     * one.
     */
    public synchronized void makeDirty(int xDegree) {
        m_dirtyDegree = xDegree;
        m_rawImg = null;
    }

    public synchronized void releaseImage() {
        m_rawImg = null;
    }
}
