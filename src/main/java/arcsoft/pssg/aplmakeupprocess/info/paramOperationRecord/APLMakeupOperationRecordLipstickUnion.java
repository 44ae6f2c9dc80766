/*
 * Stores the lipstick edit state in a record fixed to the LipstickUnion item and record types. It
 * adds the selected lip finish to the inherited intensity.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupLipType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Lipstick edit state: the lip finish last chosen and the intensity last set.
 */
public class APLMakeupOperationRecordLipstickUnion extends APLMakeupOperationRecordIntensity {

    /**
     * Unknown until a finish is selected; resetIntensity from the parent does not touch it.
     */
    private APLMakeupLipType m_selectedMode = APLMakeupLipType.APLMakeupLipTypeUnknown;

    private APLMakeupOperationRecordLipstickUnion() {
    }

    public static APLMakeupOperationRecordLipstickUnion createWith() {
        APLMakeupOperationRecordLipstickUnion record = new APLMakeupOperationRecordLipstickUnion();
        record.baseInitWith(APLMakeupItemType.APLMakeupItemType_LipstickUnion, APLMakeupOperationRecordType.APLMakeupOperationRecordType_LipstickUnion);
        return record;
    }

    public APLMakeupLipType getSelectedMode() {
        return m_selectedMode;
    }

    public void setSelectedMode(APLMakeupLipType lipType) {
        m_selectedMode = lipType;
    }
}
