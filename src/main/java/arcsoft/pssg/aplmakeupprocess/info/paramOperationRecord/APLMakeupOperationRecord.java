/*
 * Base type for the per-item edit records: it stores which makeup item a record belongs to and
 * which record layout it uses. Each subclass factory fills both values through baseInitWith right
 * after construction.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

public class APLMakeupOperationRecord {
    public APLMakeupItemType m_itemType;
    public APLMakeupOperationRecordType m_recordType;

    public APLMakeupItemType itemType() {
        return m_itemType;
    }

    public APLMakeupOperationRecordType recordType() {
        return m_recordType;
    }

    public void baseInitWith(APLMakeupItemType itemType, APLMakeupOperationRecordType recordType) {
        m_itemType = itemType;
        m_recordType = recordType;
    }


    /**
     * Each constant names one record layout. A subclass factory fixes it once through
     * baseInitWith, and APLMakeupOperationRecordColorTwoIntensity is created with either of two of
     * these values.
     */
    public enum APLMakeupOperationRecordType {
        APLMakeupOperationRecordType_Unknown,
        APLMakeupOperationRecordType_Intensity,
        APLMakeupOperationRecordType_Color,
        APLMakeupOperationRecordType_TemplateMultiColor,
        APLMakeupOperationRecordType_TwiceTemplateColor,
        APLMakeupOperationRecordType_TemplateColorTwoIntensity,
        APLMakeupOperationRecordType_Hair,
        APLMakeupOperationRecordType_TwiceMultiTemplateColor,
        APLMakeupOperationRecordType_ColorTwoIntensity,
        APLMakeupOperationRecordType_LipstickUnion,
        APLMakeupOperationRecordType_GlitterUpLow,
        APLMakeupOperationRecordType_TwiceTemplateMultiColor,
        APLMakeupOperationRecordType_Paint,
        APLMakeupOperationRecordType_Foundation
    }
}
