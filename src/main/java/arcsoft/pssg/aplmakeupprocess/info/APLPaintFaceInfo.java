package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.APLRealHairFaceInfo;

import java.util.ArrayList;

/**
 * The faces a paint (brush) mask is generated for; the same data the real hair engine takes.
 */
public class APLPaintFaceInfo extends APLRealHairFaceInfo {

    /**
     * Same rules as APLRealHairFaceInfo.createWith.
     */
    public static APLPaintFaceInfo createPaintFaceInfo(ArrayList<APLFaceModel> faceModels, ArrayList<APLFaceOutline> faceOutlines, int curFaceIndex) {
        if (APLRealHairFaceInfo.createWith(faceModels, faceOutlines, curFaceIndex) == null) {
            return null;
        }
        APLPaintFaceInfo info = new APLPaintFaceInfo();
        info.m_faceModels = faceModels;
        info.m_faceOutlines = faceOutlines;
        info.m_curFaceIndex = curFaceIndex;
        return info;
    }
}
