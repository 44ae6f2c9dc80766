/*
 * Holds a paired accessory: a template, its empty identity, an intensity and the placement
 * parameters for both sides. Items are built only by createWith, and each clone returns a new
 * item. cloneWidthScale rescales both sides' offsets by the given factors and passes the result
 * through cloneWithParamInfo. Validity needs a positive intensity and a real template.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTwiceAccessoryParamInfo;

/**
 * An accessory placed in a pair (earrings): one template with a placement per side.
 */
public class APLMakeupTwiceAccessoryItem extends APLMakeupItem {

    private String m_templateIdentity;
    /**
     * Unlike the other template items, this empty identity comes from the caller and is copied by
     * every clone.
     */
    private String m_emptyTemplateIdentity;
    private int m_intensity;
    private APLMakeupTwiceAccessoryParamInfo m_paramInfo;

    private APLMakeupTwiceAccessoryItem() {
    }

    public static APLMakeupTwiceAccessoryItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                         String templateIdentity, String emptyTemplateIdentity, int intensity,
                                                         APLMakeupTwiceAccessoryParamInfo paramInfo) {
        APLMakeupTwiceAccessoryItem item = new APLMakeupTwiceAccessoryItem();
        item.baseInitWith(itemType, isEnabled, extraTag);
        item.m_templateIdentity = templateIdentity;
        item.m_emptyTemplateIdentity = emptyTemplateIdentity;
        item.m_intensity = intensity;
        // A null placement becomes the default from createWithDefualtParam, so m_paramInfo is
        // never null and the getters below can read it directly.
        item.m_paramInfo = paramInfo != null ? paramInfo : APLMakeupTwiceAccessoryParamInfo.createWithDefualtParam();
        return item;
    }

    public APLMakeupTwiceAccessoryItem cloneWithParamInfo(APLMakeupTwiceAccessoryParamInfo paramInfo) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, m_emptyTemplateIdentity, m_intensity, paramInfo);
    }

    public APLMakeupTwiceAccessoryItem cloneWithTemplateIdentity(String templateIdentity) {
        return createWith(itemType(), m_enabled, extraTag(), templateIdentity, m_emptyTemplateIdentity, m_intensity, m_paramInfo);
    }

    /**
     * Both sides' offsets scaled (x by scaleX, y by scaleY); the rest kept.
     */
    public APLMakeupTwiceAccessoryItem cloneWidthScale(float scaleX, float scaleY) {
        // Left offsets go through cloneWithOffset and right offsets through cloneWithRightOffset,
        // both read from the current placement. For example, offset (10, -4) with scaleX 2 and
        // scaleY 0.5 becomes (20, -2).
        APLMakeupTwiceAccessoryParamInfo paramInfo = m_paramInfo
                .cloneWithOffset(m_paramInfo.getOffsetX() * scaleX, m_paramInfo.getOffsetY() * scaleY)
                .cloneWithRightOffset(m_paramInfo.getROffsetX() * scaleX, m_paramInfo.getROffsetY() * scaleY);
        return cloneWithParamInfo(paramInfo);
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    public String getEmptyTemplateIdentity() {
        return m_emptyTemplateIdentity;
    }

    public int getIntensity() {
        return m_intensity;
    }

    public APLMakeupTwiceAccessoryParamInfo getParamInfo() {
        return m_paramInfo;
    }

    public float getScale() {
        return m_paramInfo.getScale();
    }

    public float getAngle() {
        // Reads the placement's getAngel value.
        return m_paramInfo.getAngel();
    }

    public float getStandardPaintSize() {
        return m_paramInfo.getStandardPaintSize();
    }

    public boolean isNormalTemplate() {
        return !APLTwiceMultiTemplateColorImpl.isInvalidTemplate(m_templateIdentity)
                && !APLMakeupItem.whetherSameObject(m_templateIdentity, m_emptyTemplateIdentity);
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupTwiceAccessoryItem) {
            APLMakeupTwiceAccessoryItem item = (APLMakeupTwiceAccessoryItem) object;
            // Equal only when the intensity, the template and the placement all match, on top of
            // the parent's equality.
            return m_intensity == item.m_intensity
                    && APLMakeupItem.whetherSameObject(m_templateIdentity, item.m_templateIdentity)
                    && APLMakeupItem.whetherSameObject(m_paramInfo, item.m_paramInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash uses the template alone; null gives 0.
        return m_templateIdentity != null ? m_templateIdentity.hashCode() : 0;
    }

    @Override
    public boolean isValidParam() {
        // An intensity of 0 or below makes the item invalid even with a real template.
        return super.isValidParam() && m_intensity > 0 && isNormalTemplate();
    }
}
