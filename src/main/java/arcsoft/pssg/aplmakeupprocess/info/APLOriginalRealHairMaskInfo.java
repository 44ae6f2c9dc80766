/*
 * A paint mask that carries a hard-edge flag, set only at creation through initWithHardEdgeMask.
 * Its dependency link is just itself, in a one-element list.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import java.util.ArrayList;

/**
 * 带硬边标志的原始真发遮罩信息
 */

public class APLOriginalRealHairMaskInfo<T extends APLRealHairMaskInfo> extends APLPaintMaskInfo {

    /**
     * Returns a new instance whose only field set here is the flag.
     */
    public static APLOriginalRealHairMaskInfo initWithHardEdgeMask(boolean hardEdgeMask) {
        APLOriginalRealHairMaskInfo originalRealHairMaskInfo = new APLOriginalRealHairMaskInfo();
        originalRealHairMaskInfo.m_hardEdgeMask = hardEdgeMask;
        return originalRealHairMaskInfo;
    }

    @Override
    public ArrayList<T> getDependentMaskInfosLink() {
        ArrayList<T> linkMaskInfos = new ArrayList<T>();
        // Unchecked cast: the list's element type comes from the caller's T, not from this object.
        linkMaskInfos.add((T)this);
        return linkMaskInfos;
    }

    public boolean hardEdgeMask() {
        return m_hardEdgeMask;
    }

    public boolean m_hardEdgeMask;
}
