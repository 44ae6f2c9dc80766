package arcsoft.pssg.aplmakeupprocess.info;

import android.graphics.Rect;

import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

/**
 * A face as found by detection (or given by the app): its model and its outline.
 */
public class APLFaceSourceImpl implements APLMakeupPublic.APLFaceSource {

    private APLFaceModel m_faceModel;
    private APLFaceOutline m_faceOutline;

    private APLFaceSourceImpl() {
    }

    /**
     * Both parts are required; a missing one gives null.
     */
    public static APLFaceSourceImpl createFaceSourceImpl(APLFaceModel faceModel, APLFaceOutline faceOutline) {
        if (faceModel == null || faceOutline == null) {
            return null;
        }
        APLFaceSourceImpl faceSource = new APLFaceSourceImpl();
        faceSource.m_faceModel = faceModel;
        faceSource.m_faceOutline = faceOutline;
        return faceSource;
    }

    public APLFaceModel faceModel() {
        return m_faceModel;
    }

    public APLFaceOutline faceOutline() {
        return m_faceOutline;
    }

    @Override
    public Rect getFaceRect() {
        return m_faceModel.getFaceRect();
    }

    @Override
    public int getRollDegree() {
        return m_faceModel.getRollDegree();
    }
}
