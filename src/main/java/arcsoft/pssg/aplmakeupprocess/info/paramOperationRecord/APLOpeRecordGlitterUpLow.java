/*
 * Stores which half of the combined upper and lower glitter is being edited, in a record fixed to
 * the GlitterUpLow item and record types.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Edit state of the combined upper/lower glitter: which side is being edited.
 */
public class APLOpeRecordGlitterUpLow extends APLMakeupOperationRecord {

    /**
     * The upper side stays selected until selectUpper(false) is called.
     */
    private boolean m_bSelectUpper = true;

    private APLOpeRecordGlitterUpLow() {
    }

    public static APLOpeRecordGlitterUpLow createWith() {
        APLOpeRecordGlitterUpLow record = new APLOpeRecordGlitterUpLow();
        record.baseInitWith(APLMakeupItemType.APLMakeupItemType_GlitterUpLow, APLMakeupOperationRecordType.APLMakeupOperationRecordType_GlitterUpLow);
        return record;
    }

    public boolean isSelectUpper() {
        return m_bSelectUpper;
    }

    public void selectUpper(boolean selectUpper) {
        m_bSelectUpper = selectUpper;
    }
}
