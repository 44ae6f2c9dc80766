package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Remembers the intensity last chosen for an item, so it can be restored when the item is turned
 * on again. Null means none chosen yet.
 */
public class APLMakeupOperationRecordIntensity extends APLMakeupOperationRecord {

    private Integer m_intensity = null;

    protected APLMakeupOperationRecordIntensity() {
    }

    public static APLMakeupOperationRecordIntensity createWith(APLMakeupItemType itemType) {
        APLMakeupOperationRecordIntensity record = new APLMakeupOperationRecordIntensity();
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_Intensity);
        return record;
    }

    public void setIntensity(int intensity) {
        m_intensity = intensity;
    }

    public void setIntensityNumber(Integer intensity) {
        m_intensity = intensity;
    }

    public Integer getIntensityNumber() {
        return m_intensity;
    }

    public void resetIntensity() {
        m_intensity = null;
    }
}
