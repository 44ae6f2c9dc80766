/*
 * Holds the input of one makeup run and makes edited copies of it rather than changing itself. The
 * public createWith checks the image, face list and current index, takes the reference size from
 * the image, and hands off to a private createWith that copies the list. Every clone method goes
 * back through that private factory, so a copy never shares its list with the instance it came
 * from. Edits touch only the face at the current index, while scaling rescales every face to a new
 * reference size.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.APLRealHairFaceInfo;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.CGSize;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

import java.util.ArrayList;

/**
 * The input of one makeup run: the source image the coordinates refer to, every face with its
 * makeup, and which face is being edited. Immutable: changes return new instances.
 */
public class APLProcessParamInfo {

    private RawImage m_sourceReferImageModel;
    /**
     * Size that all face coordinates are measured in; it equals the image size at creation and
     * becomes the target size after cloneWithTransferToImageSize, while the image itself stays.
     */
    private CGSize m_referImageSize;
    private ArrayList<APLProcessFaceParamInfo> m_faceParamInfos;
    private int m_curFaceIndex;

    private APLProcessParamInfo() {
    }

    /**
     * Needs an image, at least one face and a current index inside the list.
     */
    public static APLProcessParamInfo createWith(RawImage sourceReferImageModel, ArrayList<APLProcessFaceParamInfo> faceParamInfos, int curFaceIndex) {
        // Any failed check yields null rather than an exception, so callers must test the result;
        // with three faces, indexes 0 to 2 pass and 3 is refused.
        if (sourceReferImageModel == null || faceParamInfos == null || faceParamInfos.isEmpty()
                || curFaceIndex < 0 || curFaceIndex >= faceParamInfos.size()) {
            return null;
        }
        return createWith(sourceReferImageModel,
                new CGSize(sourceReferImageModel.imageWidth(), sourceReferImageModel.imageHeight()),
                faceParamInfos, curFaceIndex);
    }

    /**
     * Does no checks: it is reached from the public factory after validation and from clones whose
     * list and index already passed.
     */
    private static APLProcessParamInfo createWith(RawImage sourceReferImageModel, CGSize referImageSize,
                                                  ArrayList<APLProcessFaceParamInfo> faceParamInfos, int curFaceIndex) {
        APLProcessParamInfo info = new APLProcessParamInfo();
        info.m_sourceReferImageModel = sourceReferImageModel;
        info.m_referImageSize = referImageSize;
        // Copying means later changes to the caller's list do not reach this instance; the face
        // objects themselves are shared.
        info.m_faceParamInfos = new ArrayList<APLProcessFaceParamInfo>(faceParamInfos);
        info.m_curFaceIndex = curFaceIndex;
        return info;
    }

    public RawImage sourceReferImageModel() {
        return m_sourceReferImageModel;
    }

    public CGSize referImageSize() {
        return m_referImageSize;
    }

    public ArrayList<APLProcessFaceParamInfo> faceParamInfos() {
        return m_faceParamInfos;
    }

    public int curFaceIndex() {
        return m_curFaceIndex;
    }

    public APLProcessFaceParamInfo getCurFaceParamInfo() {
        return m_faceParamInfos.get(m_curFaceIndex);
    }

    public APLFaceMakeupInfo getCurFaceMakeupInfo() {
        return getCurFaceParamInfo().faceMakeupInfo();
    }

    /**
     * Every face's model and outline, with faceIndex as the current face.
     */
    public APLRealHairFaceInfo createRealHairFaceInfoWithFaceIndex(int faceIndex) {
        // Both lists are filled in face order, so entry i of each belongs to face i and faceIndex
        // picks the current face in both; faceIndex is not checked here.
        ArrayList<APLFaceModel> faceModels = new ArrayList<APLFaceModel>();
        ArrayList<APLFaceOutline> faceOutlines = new ArrayList<APLFaceOutline>();
        for (APLProcessFaceParamInfo faceParamInfo : m_faceParamInfos) {
            faceModels.add(faceParamInfo.faceModel());
            faceOutlines.add(faceParamInfo.faceMakeupInfo().faceOutline());
        }
        return APLRealHairFaceInfo.createWith(faceModels, faceOutlines, faceIndex);
    }

    /**
     * Some face carries makeup with an effect.
     */
    public boolean isValidParam() {
        for (APLProcessFaceParamInfo faceParamInfo : m_faceParamInfos) {
            if (faceParamInfo.faceMakeupInfo().isMakeupedByCheckAllParam()) {
                return true;
            }
        }
        return false;
    }

    private APLProcessParamInfo cloneWithReplaceCurFaceMakeupInfo(APLFaceMakeupInfo faceMakeupInfo) {
        if (faceMakeupInfo == null) {
            return null;
        }
        // Only the entry at the current index is replaced in the copy; other faces keep their
        // existing objects.
        ArrayList<APLProcessFaceParamInfo> newInfos = new ArrayList<APLProcessFaceParamInfo>(m_faceParamInfos);
        newInfos.set(m_curFaceIndex, getCurFaceParamInfo().cloneWithFaceMakeupInfo(faceMakeupInfo));
        return createWith(m_sourceReferImageModel, m_referImageSize, newInfos, m_curFaceIndex);
    }

    public APLProcessParamInfo cloneWithReplaceCurFaceMakeupItem(APLMakeupItem makeupItem, APLMakeupItemType makeupItemType) {
        return cloneWithReplaceCurFaceMakeupInfo(getCurFaceMakeupInfo().cloneWithUpdateMakeupItem(makeupItem, makeupItemType));
    }

    public APLProcessParamInfo cloneWithReplaceCurFaceWigControlPointsInfo(APLWigControlPointsInfo wigControlPointsInfo) {
        return cloneWithReplaceCurFaceMakeupInfo(getCurFaceMakeupInfo().cloneWithReplaceWigControlPointsInfo(wigControlPointsInfo));
    }

    /**
     * A copy whose coordinates refer to an image of the given size instead. The source image is
     * kept.
     */
    public APLProcessParamInfo cloneWithTransferToImageSize(CGSize toImageSize) {
        // A missing target or a zero reference dimension returns this instance unchanged, which
        // also keeps the divisions below from dividing by zero.
        if (toImageSize == null || m_referImageSize.width == 0 || m_referImageSize.height == 0) {
            return this;
        }
        // Each axis gets its own factor: a 1000 by 500 reference moved to 2000 by 1500 scales x by
        // 2 and y by 3.
        float scaleX = toImageSize.width / m_referImageSize.width;
        float scaleY = toImageSize.height / m_referImageSize.height;
        ArrayList<APLProcessFaceParamInfo> newInfos = new ArrayList<APLProcessFaceParamInfo>();
        for (APLProcessFaceParamInfo faceParamInfo : m_faceParamInfos) {
            newInfos.add(faceParamInfo.cloneWithScale(scaleX, scaleY));
        }
        return createWith(m_sourceReferImageModel, new CGSize(toImageSize.width, toImageSize.height), newInfos, m_curFaceIndex);
    }
}
