/*
 * Holds a list of template infos for one item type. createWith copies the list itself, so later
 * changes to the caller's list do not reach the item, but the template info objects are shared.
 * The item is valid when the base item is valid and at least one non-null entry reports a valid
 * parameter.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTemplateInfo;

import java.util.ArrayList;

/**
 * Item made of several templates, each with its own intensity (texture sticks, multi face paint).
 */
public class APLMakeupMultiTemplateItem extends APLMakeupItem {

    private ArrayList<APLMakeupTemplateInfo> m_templateInfos;

    private APLMakeupMultiTemplateItem() {
    }

    public static APLMakeupMultiTemplateItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                        ArrayList<APLMakeupTemplateInfo> templateInfos) {
        APLMakeupMultiTemplateItem item = new APLMakeupMultiTemplateItem();
        item.baseInitWith(itemType, isEnabled, extraTag);
        item.m_templateInfos = templateInfos != null ? new ArrayList<APLMakeupTemplateInfo>(templateInfos) : null;
        return item;
    }

    /**
     * Returns the item's own list, not a copy, so changing it changes the item. It is null when
     * the item was created with null.
     */
    public ArrayList<APLMakeupTemplateInfo> getMakeupTemplateInfo() {
        return m_templateInfos;
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupMultiTemplateItem) {
            return APLMakeupItem.whetherSameObject(m_templateInfos, ((APLMakeupMultiTemplateItem) object).m_templateInfos);
        }
        return false;
    }

    /**
     * Hashes by list size only. Items whose lists compare the same have the same size, so items
     * with the same count collide.
     */
    @Override
    public int hashCode() {
        return m_templateInfos != null ? m_templateInfos.size() : 0;
    }

    /**
     * Needs at least one template with an effect.
     */
    @Override
    public boolean isValidParam() {
        // A null list gives false here. An empty list, or one whose entries are all null or
        // invalid, falls through the loop to false.
        if (!super.isValidParam() || m_templateInfos == null) {
            return false;
        }
        for (APLMakeupTemplateInfo info : m_templateInfos) {
            if (info != null && info.isValidParam()) {
                return true;
            }
        }
        return false;
    }
}
