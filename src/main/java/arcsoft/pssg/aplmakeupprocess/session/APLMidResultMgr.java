/*
 * Owns two intermediate-result slots, skin enhancement and the current wig's previous image,
 * created once in the constructor and handed out by type to the render pipeline. It can tell
 * whether an image belongs to a slot, invalidate slots according to a change context, and release
 * every slot's image. After releaseMidResult the map is empty, so lookups return null.
 */
package arcsoft.pssg.aplmakeupprocess.session;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultChangeContext;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo;

import java.util.HashMap;

public class APLMidResultMgr implements APLMidResultInfo.APLMidResultInfoProvider {
    /**
     * Holds exactly the two types put in by the constructor until releaseMidResult empties it.
     */
    private HashMap<APLMidResultInfo.APLMidResultInfoType, APLMidResultInfo> m_dictMidResultInfos = new HashMap<>();

    public APLMidResultMgr() {
        m_dictMidResultInfos.put(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_SkinEnhance, new APLMidResultInfo());
        m_dictMidResultInfos.put(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_CurWigPrevImage, new APLMidResultInfo());
    }

    @Override
    public APLMidResultInfo getMidResultInfo(APLMidResultInfo.APLMidResultInfoType resultInfoType) {
        return m_dictMidResultInfos.get(resultInfoType);
    }

    /**
     * Compares by reference; rawImg is reset before each slot so a previous slot's image is not
     * counted again. Always false after release.
     */
    public boolean isMidRsltImage(RawImage image) {
        APLMidResultInfo.AccessMidResultImg accessMidResultImg = new APLMidResultInfo.AccessMidResultImg();
        for (APLMidResultInfo opMidResultInfo : m_dictMidResultInfos.values()) {
            accessMidResultImg.rawImg = null;
            opMidResultInfo.getMidResultImage(accessMidResultImg);
            if (accessMidResultImg.rawImg != null && accessMidResultImg.rawImg == image) {
                return true;
            }
        }

        return false;
    }

    /**
     * With a null context both slots are dirtied. Otherwise skin is dirtied unless reserved, and
     * the wig slot is dirtied unless it is reserved and already holds a result: with both reserved
     * and a wig result present nothing is dirtied, while a reserved wig slot without a result is
     * still dirtied. Calling this after release fails, since the lookups return null.
     */
    public void makeDirty(APLMidResultChangeContext context, int xDegree) {
        if (null == context) {
            APLMidResultInfo skinEnhanceMidRsltInfo = getMidResultInfo(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_SkinEnhance);
            skinEnhanceMidRsltInfo.makeDirty(xDegree);
        } else {
            if (!context.m_reserveSkinMidResult) {
                APLMidResultInfo skinEnhanceMidRsltInfo = getMidResultInfo(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_SkinEnhance);
                skinEnhanceMidRsltInfo.makeDirty(xDegree);
            }

            if (context.m_reserveCurWigPrevImageMidResult) {
                APLMidResultInfo skinEnhanceMidRsltInfo = getMidResultInfo(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_CurWigPrevImage);
                if (skinEnhanceMidRsltInfo.hasCreateMidResult()) {
                    // Returning here skips the wig-slot dirtying below.
                    return;
                }
            }
        }

        APLMidResultInfo midResultInfo = getMidResultInfo(APLMidResultInfo.APLMidResultInfoType.APLMidResultInfoType_CurWigPrevImage);
        midResultInfo.makeDirty(xDegree);
    }

    /**
     * Images are released before the map is cleared, because clearing drops the only path to them.
     */
    public void releaseMidResult() {
        for (APLMidResultInfo opMidResultInfo : m_dictMidResultInfos.values()) {
            opMidResultInfo.releaseImage();
        }
        m_dictMidResultInfos.clear();
    }
}
