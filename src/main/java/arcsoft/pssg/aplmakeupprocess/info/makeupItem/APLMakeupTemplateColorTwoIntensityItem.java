/*
 * Holds a template colour item that carries an extra thickness intensity, and builds every variant
 * through createWith, so an item is never changed after creation. Each cloneWith call returns a
 * new item with one value replaced. The thickness value travels with every clone and takes part in
 * equality.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

/**
 * Template colour item with a second, thickness intensity (eyebrow with its thickening).
 */
public class APLMakeupTemplateColorTwoIntensityItem extends APLMakeupTemplateColorItem {

    /**
     * Second intensity, carried unchanged by every clone except cloneWithThickIntensity.
     */
    private int m_thickIntensity;

    private APLMakeupTemplateColorTwoIntensityItem() {
    }

    public static APLMakeupTemplateColorTwoIntensityItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                                    String templateIdentity, APLMakeupColorParamItemImpl colorParamItem,
                                                                    int thickIntensity) {
        APLMakeupTemplateColorTwoIntensityItem item = new APLMakeupTemplateColorTwoIntensityItem();
        // initWith runs first; the template identities are assigned after it, so the values passed
        // here are the ones the item keeps.
        item.initWith(itemType, isEnabled, extraTag, colorParamItem);
        item.m_templateIdentity = templateIdentity;
        // The empty identity is looked up from the item type on each creation, not copied from the
        // source item.
        item.m_emptyTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType);
        item.m_thickIntensity = thickIntensity;
        return item;
    }

    @Override
    public APLMakeupTemplateColorTwoIntensityItem cloneWithIntensity(int intensity) {
        // Only the colour's intensity changes. For example, an item with colour intensity 60 and
        // thickness 30, cloned with 80, gives colour intensity 80 and thickness still 30.
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, m_colorParamItem.cloneWithIntensity(intensity), m_thickIntensity);
    }

    @Override
    public APLMakeupTemplateColorTwoIntensityItem cloneWithColorParamItem(APLMakeupColorParamItemImpl colorParamItem) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, colorParamItem, m_thickIntensity);
    }

    @Override
    public APLMakeupTemplateColorTwoIntensityItem cloneWithTemplateIdentity(String templateIdentity) {
        return createWith(itemType(), m_enabled, extraTag(), templateIdentity, m_colorParamItem, m_thickIntensity);
    }

    @Override
    public APLMakeupTemplateColorTwoIntensityItem cloneWithEmptyTemplate() {
        // Puts the type's empty identity in place of the template and keeps the colour and the
        // thickness.
        return createWith(itemType(), m_enabled, extraTag(), m_emptyTemplateIdentity, m_colorParamItem, m_thickIntensity);
    }

    public APLMakeupTemplateColorTwoIntensityItem cloneWithThickIntensity(int thickIntensity) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, m_colorParamItem, thickIntensity);
    }

    public int getThickIntensity() {
        return m_thickIntensity;
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupTemplateColorTwoIntensityItem) {
            // Equal only when the parent's equality holds and the thickness values match.
            return m_thickIntensity == ((APLMakeupTemplateColorTwoIntensityItem) object).m_thickIntensity;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Thickness is left out of the hash, so items that differ only in thickness share a hash
        // value.
        return super.hashCode();
    }
}
