/*
 * Stores the last hair colour in a record tied to the Hair item type and the Hair record type. The
 * colour is null until set, and each set replaces it.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamHairItemImpl;

/**
 * Remembers the hair colour last chosen.
 */
public class APLMakeupOperationRecordHair extends APLMakeupOperationRecord {

    private APLMakeupColorParamHairItemImpl m_colorParamItem;

    private APLMakeupOperationRecordHair() {
    }

    public static APLMakeupOperationRecordHair createWith() {
        APLMakeupOperationRecordHair record = new APLMakeupOperationRecordHair();
        // The item type and record type are fixed, so createWith takes no arguments.
        record.baseInitWith(APLMakeupItemType.APLMakeupItemType_Hair, APLMakeupOperationRecordType.APLMakeupOperationRecordType_Hair);
        return record;
    }

    public APLMakeupColorParamHairItemImpl getColorParamItem() {
        return m_colorParamItem;
    }

    public void setColorParamItem(APLMakeupColorParamHairItemImpl colorParamItem) {
        m_colorParamItem = colorParamItem;
    }
}
