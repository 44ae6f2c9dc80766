package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;

/**
 * What one makeup run needs to know about one face: its model, its makeup and the id of the face
 * session that owns its engines.
 */
public class APLProcessFaceParamInfo {

    private APLFaceModel m_faceModel;
    private APLFaceMakeupInfo m_faceMakeupInfo;
    private int m_faceSessionId;

    private APLProcessFaceParamInfo() {
    }

    public static APLProcessFaceParamInfo createWith(APLFaceModel faceModel, APLFaceMakeupInfo faceMakeupInfo, int faceSessionId) {
        if (faceModel == null || faceMakeupInfo == null) {
            return null;
        }
        APLProcessFaceParamInfo info = new APLProcessFaceParamInfo();
        info.m_faceModel = faceModel;
        info.m_faceMakeupInfo = faceMakeupInfo;
        info.m_faceSessionId = faceSessionId;
        return info;
    }

    public APLProcessFaceParamInfo cloneWithFaceMakeupInfo(APLFaceMakeupInfo faceMakeupInfo) {
        return createWith(m_faceModel, faceMakeupInfo, m_faceSessionId);
    }

    /**
     * The face box, outline and coordinate-holding items scaled together.
     */
    public APLProcessFaceParamInfo cloneWithScale(float scaleX, float scaleY) {
        return createWith(m_faceModel.cloneWith(scaleX, scaleY), m_faceMakeupInfo.cloneWithScaleX(scaleX, scaleY), m_faceSessionId);
    }

    public APLFaceModel faceModel() {
        return m_faceModel;
    }

    public APLFaceMakeupInfo faceMakeupInfo() {
        return m_faceMakeupInfo;
    }

    public int faceSessionId() {
        return m_faceSessionId;
    }
}
