/*
 * Stores which of an item's two sides is being edited, in a record of the TwiceTemplateMultiColor
 * record type for the given item type.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Edit state of a two-sided multi-colour template item: which side is being edited.
 */
public class APLOpeRecordTwiceTemplateMultiColor extends APLMakeupOperationRecord {

    /**
     * The first side is selected at creation; the two select methods set this flag and
     * isSelectFirst reads it.
     */
    private boolean m_bSelectFirst = true;

    private APLOpeRecordTwiceTemplateMultiColor() {
    }

    public static APLOpeRecordTwiceTemplateMultiColor createWith(APLMakeupItemType itemType) {
        APLOpeRecordTwiceTemplateMultiColor record = new APLOpeRecordTwiceTemplateMultiColor();
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_TwiceTemplateMultiColor);
        return record;
    }

    public void selectFirstAsOpeContext() {
        m_bSelectFirst = true;
    }

    public void selectSecondAsOpeContext() {
        m_bSelectFirst = false;
    }

    public boolean isSelectFirst() {
        return m_bSelectFirst;
    }
}
