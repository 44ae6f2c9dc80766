/*
 * Keeps one template and an ordered list of colour settings for an item, and decides whether the
 * pair would have any effect. Items are built only through createWith; cloneWithIntensity makes a
 * new item rather than changing this one. Equality covers the template and the whole colour list,
 * while the hash uses the template alone.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

import java.util.ArrayList;

/**
 * Item drawn with one template in several colours (blush, eye shadow), one colour per template
 * region in order.
 */
public class APLMakeupTemplateMultiColorItem extends APLMakeupItem {

    private String m_templateIdentity;
    private String m_emptyTemplateIdentity;
    /**
     * Never null, because createWith stores an empty list when given null.
     */
    private ArrayList<APLMakeupColorParamItemImpl> m_colorParamItems;

    private APLMakeupTemplateMultiColorItem() {
    }

    public static APLMakeupTemplateMultiColorItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                             String templateIdentity, ArrayList<APLMakeupColorParamItemImpl> colorParamItems) {
        APLMakeupTemplateMultiColorItem item = new APLMakeupTemplateMultiColorItem();
        item.baseInitWith(itemType, isEnabled, extraTag);
        item.m_templateIdentity = templateIdentity;
        item.m_emptyTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType);
        // Copies the list so that later changes to the caller's list leave the item alone; the
        // colour objects themselves are shared.
        item.m_colorParamItems = colorParamItems != null ? new ArrayList<APLMakeupColorParamItemImpl>(colorParamItems)
                : new ArrayList<APLMakeupColorParamItemImpl>();
        return item;
    }

    /**
     * Gives every colour the same intensity. For example, colours at 30 and 70 cloned with 50 both
     * end up at 50.
     */
    public APLMakeupTemplateMultiColorItem cloneWithIntensity(int intensity) {
        ArrayList<APLMakeupColorParamItemImpl> colors = new ArrayList<APLMakeupColorParamItemImpl>();
        for (APLMakeupColorParamItemImpl color : m_colorParamItems) {
            colors.add(color.cloneWithIntensity(intensity));
        }
        return createWith(itemType(), m_enabled, extraTag(), m_templateIdentity, colors);
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    public ArrayList<APLMakeupColorParamItemImpl> getColorParamItems() {
        // Returns the item's own list, so changes made through it change this item.
        return m_colorParamItems;
    }

    /**
     * The intensity of the first colour, 0 without colours.
     */
    public int getIntensity() {
        return m_colorParamItems.isEmpty() ? 0 : m_colorParamItems.get(0).getIntensity();
    }

    public boolean isNormalTemplate() {
        return !APLTwiceMultiTemplateColorImpl.isInvalidTemplate(m_templateIdentity)
                && !APLMakeupItem.whetherSameObject(m_templateIdentity, m_emptyTemplateIdentity);
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupTemplateMultiColorItem) {
            APLMakeupTemplateMultiColorItem item = (APLMakeupTemplateMultiColorItem) object;
            // ArrayList equality compares the colours pairwise in order, so the same colours in
            // another order are not equal.
            return APLMakeupItem.whetherSameObject(m_templateIdentity, item.m_templateIdentity)
                    && m_colorParamItems.equals(item.m_colorParamItems);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null template hashes to 0. Items that are equal by equals have equal templates and so
        // equal hashes.
        return m_templateIdentity != null ? m_templateIdentity.hashCode() : 0;
    }

    /**
     * Needs a template and at least one colour with an effect.
     */
    @Override
    public boolean isValidParam() {
        if (!super.isValidParam() || !isNormalTemplate()) {
            return false;
        }
        // One colour with an effect is enough; an empty list gives false.
        for (APLMakeupColorParamItemImpl color : m_colorParamItems) {
            if (color.isValidParam()) {
                return true;
            }
        }
        return false;
    }
}
