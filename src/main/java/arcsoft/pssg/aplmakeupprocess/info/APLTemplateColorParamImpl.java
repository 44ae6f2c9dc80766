/*
 * Pairs a template identity with a colour parameter. The factory stores both references as given,
 * with no null check, and the class has no setters. The colour value and intensity getters fall
 * back to 0 when no colour item is held. Equality compares both parts through
 * APLMakeupItem.whetherSameObject, while the hash uses only the identity.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

/**
 * One template identity with the colour used on it.
 */
public class APLTemplateColorParamImpl {

    private String m_templateIdentity;
    private APLMakeupColorParamItemImpl m_colorParamItem;

    private APLTemplateColorParamImpl() {
    }

    public static APLTemplateColorParamImpl createWith(String templateIdentity, APLMakeupColorParamItemImpl colorParamItem) {
        APLTemplateColorParamImpl param = new APLTemplateColorParamImpl();
        param.m_templateIdentity = templateIdentity;
        param.m_colorParamItem = colorParamItem;
        return param;
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    public APLMakeupColorParamItemImpl getColorParamItem() {
        return m_colorParamItem;
    }

    /**
     * Without a colour item this returns 0, so a caller cannot tell a missing colour from colour
     * value 0.
     */
    public int getColorValue() {
        return m_colorParamItem != null ? m_colorParamItem.getColorValue() : 0;
    }

    public int getIntensity() {
        return m_colorParamItem != null ? m_colorParamItem.getIntensity() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof APLTemplateColorParamImpl)) {
            return false;
        }
        APLTemplateColorParamImpl param = (APLTemplateColorParamImpl) object;
        return APLMakeupItem.whetherSameObject(m_templateIdentity, param.m_templateIdentity)
                && APLMakeupItem.whetherSameObject(m_colorParamItem, param.m_colorParamItem);
    }

    /**
     * Only the identity is hashed, with 0 for null. Equal pairs share an identity and so share a
     * hash, while pairs that differ only in colour collide.
     */
    @Override
    public int hashCode() {
        return m_templateIdentity != null ? m_templateIdentity.hashCode() : 0;
    }
}
