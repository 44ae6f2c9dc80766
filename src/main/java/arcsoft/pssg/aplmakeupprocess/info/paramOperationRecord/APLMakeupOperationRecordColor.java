/*
 * Stores, for one item type, the colour and template identity last chosen, in a record of the
 * Color record type. Both values are null until set, and each setter replaces the earlier value
 * with the object it is given. Nothing here checks that the colour and the template belong
 * together.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;

/**
 * Remembers the colour (and the template it was used with) last chosen for an item.
 */
public class APLMakeupOperationRecordColor extends APLMakeupOperationRecord {

    private APLMakeupColorParamItemImpl m_colorParamItem;
    private String m_templateIdentity;

    private APLMakeupOperationRecordColor() {
    }

    public static APLMakeupOperationRecordColor createWith(APLMakeupItemType itemType) {
        APLMakeupOperationRecordColor record = new APLMakeupOperationRecordColor();
        // The record type is always Color here, whatever item type is passed.
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_Color);
        return record;
    }

    public APLMakeupColorParamItemImpl getColorParamItem() {
        return m_colorParamItem;
    }

    public void setColorParamItem(APLMakeupColorParamItemImpl colorParamItem) {
        m_colorParamItem = colorParamItem;
    }

    public String getTemplateIdentity() {
        return m_templateIdentity;
    }

    public void setTemplateIdentity(String templateIdentity) {
        m_templateIdentity = templateIdentity;
    }
}
