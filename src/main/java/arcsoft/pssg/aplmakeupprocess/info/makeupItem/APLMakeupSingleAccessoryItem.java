/*
 * Wraps one template info and exposes its identity, intensity and placement (scale, angle, offset)
 * through that info's parameter object. Both clone methods delegate to the template info's own
 * clone and rewrap the result with this item's type, enabled flag and tag. equals and isValidParam
 * also defer to the template info on top of the base checks.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import android.graphics.Point;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTemplateInfo;

/**
 * An accessory placed once on the face (hair decoration): its template, intensity and placement.
 */
public class APLMakeupSingleAccessoryItem extends APLMakeupItem {

    /**
     * createWith stores it without a null check. Most methods dereference it, so items must be
     * built with a non-null info; isValidParam reaches it only after the base check passes.
     */
    private APLMakeupTemplateInfo m_templateInfo;

    private APLMakeupSingleAccessoryItem() {
    }

    public static APLMakeupSingleAccessoryItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                          APLMakeupTemplateInfo templateInfo) {
        APLMakeupSingleAccessoryItem item = new APLMakeupSingleAccessoryItem();
        item.baseInitWith(itemType, isEnabled, extraTag);
        item.m_templateInfo = templateInfo;
        return item;
    }

    /**
     * Delegates the placement change to the template info; the identity handling belongs to that
     * info's clone.
     */
    public APLMakeupSingleAccessoryItem cloneWithParamInfo(APLMakeupParamInfo paramInfo) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateInfo.cloneWithParamInfo(paramInfo));
    }

    public APLMakeupSingleAccessoryItem cloneWithTemplateIdentity(String templateIdentity) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateInfo.cloneWithTemplateIdentity(templateIdentity));
    }

    public APLMakeupTemplateInfo getMakeupTemplateInfo() {
        return m_templateInfo;
    }

    public String getTemplateIdentity() {
        return m_templateInfo.getTemplateIdentity();
    }

    public String getEmptyTemplateIdentity() {
        return m_templateInfo.getEmptyTemplateIdenity();
    }

    public int getIntensity() {
        return m_templateInfo.getIntensity();
    }

    public APLMakeupParamInfo getParamInfo() {
        return m_templateInfo.getMakeupParamInfo();
    }

    public float getScale() {
        return getParamInfo().getScale();
    }

    public float getAngle() {
        return getParamInfo().getAngel();
    }

    /**
     * The float offsets are truncated toward zero by the int cast, not rounded: an offset of (2.7,
     * -2.7) becomes the point (2, -2).
     */
    public Point getOffset() {
        return new Point((int) getParamInfo().getOffsetX(), (int) getParamInfo().getOffsetY());
    }

    public boolean isNormalTemplate() {
        return m_templateInfo.isNormalTemplate();
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupSingleAccessoryItem) {
            return APLMakeupItem.whetherSameObject(m_templateInfo, ((APLMakeupSingleAccessoryItem) object).m_templateInfo);
        }
        return false;
    }

    /**
     * The hash goes through getTemplateIdentity, so it uses the template info as well, and it is 0
     * when the identity is null.
     */
    @Override
    public int hashCode() {
        return getTemplateIdentity() != null ? getTemplateIdentity().hashCode() : 0;
    }

    @Override
    public boolean isValidParam() {
        return super.isValidParam() && m_templateInfo.isValidParam();
    }
}
