/*
 * Stores the foundation edit state as a record of the Foundation record type. It adds the chosen
 * foundation type and a modal intensity to the inherited intensity. The setters store values as
 * given; resetIntensity clears both intensities but keeps the chosen type.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLFoundationType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Foundation edit state: the chosen foundation type, its intensity and the intensity of the
 * type's skin effect (modal intensity). Null intensities mean none chosen yet.
 */
public class APLFoundationOperationRecord extends APLMakeupOperationRecordIntensity {

    /**
     * Starts as the normal foundation type until a type is set.
     */
    private APLFoundationType m_selectFoundationType = APLFoundationType.APLFoundationTypeNormal;
    private Integer m_modalIntensity = null;

    private APLFoundationOperationRecord() {
    }

    public static APLFoundationOperationRecord createWith(APLMakeupItemType itemType) {
        APLFoundationOperationRecord record = new APLFoundationOperationRecord();
        // Fixes the record type to Foundation; the item type is left to the caller.
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_Foundation);
        return record;
    }

    public APLFoundationType getSelectFoundationType() {
        return m_selectFoundationType;
    }

    public void setSelectFoundationType(APLFoundationType foundationType) {
        m_selectFoundationType = foundationType;
    }

    public Integer getModalIntensity() {
        return m_modalIntensity;
    }

    public void setModalIntensity(Integer modalIntensity) {
        m_modalIntensity = modalIntensity;
    }

    /**
     * Forgets both intensities.
     */
    @Override
    public void resetIntensity() {
        super.resetIntensity();
        // The selected foundation type is left as it is.
        m_modalIntensity = null;
    }
}
