/*
 * Represents an intensity item that also names a template, and counts it as usable only when the
 * template is a real one rather than the type's empty identity. Items are built by
 * createTemplateIntensityItem and never changed afterwards. Each clone builds a new item with one
 * value replaced. The template identity joins the parent's equality and validity checks.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

/**
 * Intensity item drawn with a template (face paint, 3D face paint, glitter and the like). The
 * empty template identity of the item type stands for "no template".
 */
public class APLMakeupTemplateIntensityItem extends APLMakeupIntensityItem {

    protected String m_templateIdentity;
    /**
     * Looked up from the item type on each creation; cloneWithEmptyTemplate copies it into the
     * template slot.
     */
    protected String m_emptyTemplateIdentity;

    protected APLMakeupTemplateIntensityItem() {
    }

    public static APLMakeupTemplateIntensityItem createTemplateIntensityItem(APLMakeupItemType itemType, boolean isEnabled, String extraTag, String templateIdentity, int intensity) {
        APLMakeupTemplateIntensityItem item = new APLMakeupTemplateIntensityItem();
        // Sets the type, enabled flag, tag and intensity through the parent before the template
        // fields are filled.
        item.initWithItemType(itemType, isEnabled, extraTag, intensity);
        item.m_templateIdentity = templateIdentity;
        item.m_emptyTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType);
        return item;
    }

    @Override
    public APLMakeupTemplateIntensityItem cloneWithIntensity(int intensity) {
        return createTemplateIntensityItem(itemType(), m_enabled, extraTag(), m_templateIdentity, intensity);
    }

    public APLMakeupTemplateIntensityItem cloneWithTemplateIdentity(String templateIdentity) {
        return createTemplateIntensityItem(itemType(), m_enabled, extraTag(), templateIdentity, getIntensity());
    }

    public APLMakeupTemplateIntensityItem cloneWithEmptyTemplate() {
        // The result's template equals its own empty identity, so both its isNormalTemplate and
        // its isValidParam return false.
        return createTemplateIntensityItem(itemType(), m_enabled, extraTag(), m_emptyTemplateIdentity, getIntensity());
    }

    public String templateIdentity() {
        return m_templateIdentity;
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    public String emptyTemplateIdentity() {
        return m_emptyTemplateIdentity;
    }

    /**
     * A template that is missing, empty, "none.ini" or the type's empty template is not normal.
     */
    public boolean isNormalTemplate() {
        return !APLTwiceMultiTemplateColorImpl.isInvalidTemplate(m_templateIdentity)
                && !APLMakeupItem.whetherSameObject(m_templateIdentity, m_emptyTemplateIdentity);
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupTemplateIntensityItem) {
            // The intensity and the parent's fields are checked by super.equals; only the template
            // identity is compared here.
            return APLMakeupItem.whetherSameObject(m_templateIdentity, ((APLMakeupTemplateIntensityItem) object).m_templateIdentity);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The template identity is not hashed, so items that differ only by template share a hash
        // value.
        return super.hashCode();
    }

    @Override
    public boolean isValidParam() {
        // Needs both the parent's checks and a normal template, so an item with an intensity but
        // the empty template is not valid.
        return super.isValidParam() && isNormalTemplate();
    }
}
