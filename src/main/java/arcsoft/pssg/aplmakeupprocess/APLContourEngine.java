package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;

/**
 * Draws contour-like templates on a photo with the native contour engine and its model data.
 * The new-contour variant handles the templates that carry style parameters.
 */
public class APLContourEngine {

    private UDWrapper m_modelData;
    private final boolean m_bNewContour;

    public APLContourEngine(UDWrapper modelData, boolean isNewContour) {
        m_modelData = modelData;
        m_bNewContour = isNewContour;
    }

    /**
     * Draws the first and second parameter sets into image, in place. Returns false without an
     * image, face or outline.
     */
    public boolean doContour(RawImage image, APLFaceModel faceModel, APLFaceOutline faceOutline,
                             APLContourParameter firstParams, APLContourParameter secondParams, boolean isLight) {
        if (image == null || faceModel == null || faceOutline == null) {
            return false;
        }
        android.graphics.Rect rect = faceModel.getFaceRect();
        int[] faceRect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
        UserData modelData = m_modelData != null ? m_modelData.getUserData() : null;
        return contourProcess(image, faceRect, faceModel.getRollDegree(), faceOutline.getAllIntKeyPoints(),
                firstParams, secondParams, isLight, m_bNewContour, modelData);
    }

    /**
     * The model data may be shared with other engines, so only the reference is dropped.
     */
    public void recycle() {
        m_modelData = null;
    }

    private static native boolean contourProcess(RawImage image, int[] faceRect, int rollDegree, int[] keyPoints,
                                                 APLContourParameter firstParams, APLContourParameter secondParams,
                                                 boolean isLight, boolean isNewContour, UserData modelData);
}
