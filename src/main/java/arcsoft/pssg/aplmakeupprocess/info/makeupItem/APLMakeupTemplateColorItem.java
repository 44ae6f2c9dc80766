/*
 * A colour item bound to a template identity. At creation it also looks up an empty identity for
 * its item type from APLMakeupParamFactory. Every clone goes back through createWith, so the empty
 * identity is always looked up again from the item type rather than copied. A template counts as
 * normal when it is neither invalid nor the empty template. The item is valid only when the base
 * colour item is valid and its template is normal.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

/**
 * Colour item drawn with one template (eyebrow, eyelash, eyeline, iris and the like).
 */
public class APLMakeupTemplateColorItem extends APLMakeupColorItem {

    protected String m_templateIdentity;
    /**
     * Set by createWith from the item type. cloneWithEmptyTemplate switches the template to this
     * value, and isNormalTemplate tests against it.
     */
    protected String m_emptyTemplateIdentity;

    protected APLMakeupTemplateColorItem() {
    }

    public static APLMakeupTemplateColorItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag, String templateIdentity, APLMakeupColorParamItemImpl colorParamItem) {
        APLMakeupTemplateColorItem item = new APLMakeupTemplateColorItem();
        item.initWith(itemType, isEnabled, extraTag, colorParamItem);
        item.m_templateIdentity = templateIdentity;
        item.m_emptyTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType);
        return item;
    }

    /**
     * Requires a non-null colour parameter, since its intensity is cloned; the template identity
     * is kept.
     */
    @Override
    public APLMakeupTemplateColorItem cloneWithIntensity(int intensity) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, m_colorParamItem.cloneWithIntensity(intensity));
    }

    public APLMakeupTemplateColorItem cloneWithColorParamItem(APLMakeupColorParamItemImpl colorParamItem) {
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, colorParamItem);
    }

    public APLMakeupTemplateColorItem cloneWithTemplateIdentity(String templateIdentity) {
        return createWith(itemType(), m_enabled, extraTag(), templateIdentity, m_colorParamItem);
    }

    /**
     * The new item carries this item's empty identity as its template and keeps the colour
     * parameter, so isNormalTemplate then compares the two identities.
     */
    public APLMakeupTemplateColorItem cloneWithEmptyTemplate() {
        return createWith(itemType(), m_enabled, extraTag(), m_emptyTemplateIdentity, m_colorParamItem);
    }

    public String templateIdentity() {
        return m_templateIdentity;
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    /**
     * Both tests must pass: an identity that isValidParam would otherwise accept is still rejected
     * if it is the type's empty template.
     */
    public boolean isNormalTemplate() {
        return !APLTwiceMultiTemplateColorImpl.isInvalidTemplate(m_templateIdentity)
                && !APLMakeupItem.whetherSameObject(m_templateIdentity, m_emptyTemplateIdentity);
    }

    /**
     * Only the template identity is compared on top of the base comparison; the empty identity is
     * not compared.
     */
    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupTemplateColorItem) {
            return APLMakeupItem.whetherSameObject(m_templateIdentity, ((APLMakeupTemplateColorItem) object).m_templateIdentity);
        }
        return false;
    }

    /**
     * Hashing by template identity alone, with 0 for null, agrees with equals, which requires the
     * identities to match.
     */
    @Override
    public int hashCode() {
        return m_templateIdentity != null ? m_templateIdentity.hashCode() : 0;
    }

    @Override
    public boolean isValidParam() {
        return super.isValidParam() && isNormalTemplate();
    }
}
