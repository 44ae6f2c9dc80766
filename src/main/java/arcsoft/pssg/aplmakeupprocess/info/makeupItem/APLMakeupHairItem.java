/*
 * Describes the hair step of a makeup: the hair type, an optional wig template, a hair colour
 * parameter and the wig control points. This class has no setters. Every edit goes through a clone
 * method that calls createWith with one part replaced and keeps the enabled flag and the extra
 * tag. Control points are left out of equals and hashCode, so two items that differ only in their
 * points compare equal.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;

/**
 * Hair makeup: either a colour for the real hair or a wig template (with an optional colour and
 * the wig's control points). Equality leaves the control points out; callers compare them
 * separately.
 */
public class APLMakeupHairItem extends APLMakeupItem {

    /**
     * Decides which field isValidParam tests: the colour for real hair, the template for a wig.
     */
    private APLItemsEditSessionInterface.APLMakeupHairType m_hairType;
    private String m_templateIdentity;
    private APLMakeupColorParamHairItemImpl m_colorParamItem;
    /**
     * May be null, as after cloneWithResetWigCtrlPtsColor, and equals ignores it.
     */
    private APLWigControlPointsInfo m_wigControlPointsInfo;

    private APLMakeupHairItem() {
    }

    public static APLMakeupHairItem createWith(boolean isEnabled, String extraTag,
                                               APLItemsEditSessionInterface.APLMakeupHairType hairType,
                                               String templateIdentity,
                                               APLMakeupColorParamHairItemImpl colorParamItem,
                                               APLWigControlPointsInfo wigControlPointsInfo) {
        APLMakeupHairItem item = new APLMakeupHairItem();
        item.baseInitWith(APLMakeupItemType.APLMakeupItemType_Hair, isEnabled, extraTag);
        item.m_hairType = hairType;
        item.m_templateIdentity = templateIdentity;
        item.m_colorParamItem = colorParamItem;
        item.m_wigControlPointsInfo = wigControlPointsInfo;
        return item;
    }

    public APLItemsEditSessionInterface.APLMakeupHairType hairType() {
        return m_hairType;
    }

    public APLItemsEditSessionInterface.APLMakeupHairType getHairType() {
        return m_hairType;
    }

    /**
     * The wig template; null for real hair.
     */
    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    /**
     * Returns the stored parameter itself, which may be null. getHairColor and isNormalColor treat
     * null as no colour.
     */
    public APLMakeupColorParamHairItemImpl colorParamItem() {
        return m_colorParamItem;
    }

    public APLHairColor getHairColor() {
        return m_colorParamItem != null ? m_colorParamItem.getHairColor() : null;
    }

    public boolean isNormalColor() {
        return m_colorParamItem != null && m_colorParamItem.isNormalColor();
    }

    public APLWigControlPointsInfo wigControlPointsInfo() {
        return m_wigControlPointsInfo;
    }

    /**
     * Everything except the control points is shared with this item, including the same colour
     * parameter object.
     */
    public APLMakeupHairItem cloneWithReplaceWigControlPointsInfo(APLWigControlPointsInfo wigControlPointsInfo) {
        return createWith(m_enabled, extraTag(), m_hairType, m_templateIdentity, m_colorParamItem, wigControlPointsInfo);
    }

    /**
     * A null control points info keeps the current one.
     */
    public APLMakeupHairItem cloneWithReplaceColorParamItem(APLMakeupColorParamHairItemImpl colorParamItem, APLWigControlPointsInfo wigControlPointsInfo) {
        return createWith(m_enabled, extraTag(), m_hairType, m_templateIdentity, colorParamItem,
                wigControlPointsInfo != null ? wigControlPointsInfo : m_wigControlPointsInfo);
    }

    /**
     * The wig without control points and without colour.
     */
    public APLMakeupHairItem cloneWithResetWigCtrlPtsColor() {
        // With no colour parameter, the default with zero intensities is used. Otherwise the
        // intensities are kept and only the colour is cleared.
        APLMakeupColorParamHairItemImpl clearColor = m_colorParamItem != null ? m_colorParamItem.cloneWithClearColor()
                : APLMakeupColorParamHairItemImpl.createSelfDefault();
        // Passing null drops the control points info entirely, so wigControlPointsInfo() on the
        // result returns null.
        return createWith(m_enabled, extraTag(), m_hairType, m_templateIdentity, clearColor, null);
    }

    /**
     * Scales the wig control points (x by scaleX, y by scaleY).
     */
    public APLMakeupHairItem cloneWithScaleX(float scaleX, float scaleY) {
        // Starting from the current info means that an item without info, or with a null point
        // array, keeps the same info object in its clone.
        APLWigControlPointsInfo newInfo = m_wigControlPointsInfo;
        if (m_wigControlPointsInfo != null && m_wigControlPointsInfo.controlPoints() != null) {
            int[] points = m_wigControlPointsInfo.controlPoints();
            int[] scaled = new int[points.length];
            for (int i = 0; i < points.length; i++) {
                // Even indices are x and odd indices are y. For points {100, 50} with scaleX 0.5
                // and scaleY 2 the result is {50, 100}. Math.round rounds halves up, so 3 * 0.5
                // gives 2.
                scaled[i] = Math.round(points[i] * ((i % 2 == 0) ? scaleX : scaleY));
            }
            // The new info copies the scaled array and keeps the pan/zoom display rect.
            newInfo = m_wigControlPointsInfo.cloneWithControlPoints(scaled);
        }
        return createWith(m_enabled, extraTag(), m_hairType, m_templateIdentity, m_colorParamItem, newInfo);
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupHairItem) {
            APLMakeupHairItem item = (APLMakeupHairItem) object;
            return m_hairType == item.m_hairType
                    && APLMakeupItem.whetherSameObject(m_templateIdentity, item.m_templateIdentity)
                    && APLMakeupItem.whetherSameObject(m_colorParamItem, item.m_colorParamItem);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return m_templateIdentity != null ? m_templateIdentity.hashCode() : 0;
    }

    /**
     * Real hair needs a colour; a wig needs a template.
     */
    @Override
    public boolean isValidParam() {
        if (!super.isValidParam()) {
            return false;
        }
        if (m_hairType == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair) {
            return isNormalColor();
        }
        // A wig is tested on its template only; neither a colour nor control points are required.
        if (m_hairType == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig) {
            return !APLTwiceMultiTemplateColorImpl.isInvalidTemplate(m_templateIdentity);
        }
        // A null hair type, or any other type, is never valid.
        return false;
    }
}
