/*
 * Builds one operation record per makeup item type on first request and caches it in a SparseArray
 * keyed by the enum ordinal. Later calls for the same type return the same instance, so edits made
 * on it persist until clear is called. The record class is picked from the item's format type as
 * reported by APLMakeupParamFactory. A few item types are instead matched by identity. Types that
 * match no branch get null, and null is not cached.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import android.util.SparseArray;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

public class APLMakeupOperationRecordSet {
    /**
     * Keyed by APLMakeupItemType.ordinal(), so each item type holds at most one record.
     */
    private SparseArray<APLMakeupOperationRecord> m_dictOperationRecords = new SparseArray<>();

    public void clear() {
        if (m_dictOperationRecords != null) {
            m_dictOperationRecords.clear();
        }
    }

    /**
     * The type must be non-null, because ordinal() is called on it before any check.
     */
    public APLMakeupOperationRecord getOperationRecordByItemType(APLMakeupItemType type) {
        APLMakeupOperationRecord operationRecord = m_dictOperationRecords.get(type.ordinal());
        if (operationRecord == null) {
            switch (APLMakeupParamFactory.getItemFormatTypeByItemType(type)){
                case APLMakeupItemFormatType_TemplateIntensity:
                    operationRecord = APLMakeupOperationRecordIntensity.createWith(type);
                    break;
                case APLMakeupItemFormatType_TemplateColor:
                    operationRecord = APLMakeupOperationRecordColor.createWith(type);
                    break;
                case APLMakeupItemFormatType_TemplateMultiColor:
                     operationRecord = APLMakeupOperationRecordTemplateMultiColor.createWith(type);
                    break;
                case APLMakeupItemFormatType_TwiceTemplateColor:
                    operationRecord = APLMakeupOperationRecordTwiceTemplateColor.createWith(type);
                    break;
                // This record class serves two format types, TemplateColorTwoIntensity here and
                // ColorTwoIntensity below. The record type passed in is the only thing that tells
                // them apart.
                case APLMakeupItemFormatType_TemplateColorTwoIntensity:
                    operationRecord = APLMakeupOperationRecordColorTwoIntensity.createWith(type, APLMakeupOperationRecord.APLMakeupOperationRecordType.APLMakeupOperationRecordType_TemplateColorTwoIntensity);
                    break;
                case APLMakeupItemFormatType_TwiceMultiTemplateColor:
                    operationRecord = APLOpeRecordTwiceMultiTemplateColor.createWith(type);
                    break;
                // The hair record factory takes no item type, so the requested type is not passed
                // on.
                case APLMakeupItemFormatType_Hair:
                    operationRecord = APLMakeupOperationRecordHair.createWith();
                    break;
                case APLMakeupItemFormatType_ColorTwoIntensity:
                    operationRecord = APLMakeupOperationRecordColorTwoIntensity.createWith(type, APLMakeupOperationRecord.APLMakeupOperationRecordType.APLMakeupOperationRecordType_ColorTwoIntensity);
                    break;
                case APLMakeupItemFormatType_TwiceTemplateMultiColor:
                    operationRecord = APLOpeRecordTwiceTemplateMultiColor.createWith(type);
                    break;
                // The Color and Lip format types share one branch. The Foundation item gets its
                // own record class, and every other item of these formats gets a plain intensity
                // record.
                case APLMakeupItemFormatType_Color:    // 处理 foundation
                case APLMakeupItemFormatType_Lip: {
                    if (type == APLMakeupItemType.APLMakeupItemType_Foundation) {
                        operationRecord = APLFoundationOperationRecord.createWith(type);
                    } else {
                        operationRecord = APLMakeupOperationRecordIntensity.createWith(type);
                    }
                    break;
                }
                // Only LipstickUnion and GlitterUpLow are handled by identity here. Any other
                // unmatched type leaves the record null.
                default:
                    if (type == APLMakeupItemType.APLMakeupItemType_LipstickUnion) {
                        operationRecord = APLMakeupOperationRecordLipstickUnion.createWith();
                    } else if (type == APLMakeupItemType.APLMakeupItemType_GlitterUpLow) {
                        operationRecord = APLOpeRecordGlitterUpLow.createWith();
                    }
                    break;
            }
            // A null result is not stored, so an unhandled type runs through the switch again on
            // every call and keeps returning null.
            if (operationRecord != null) {
                m_dictOperationRecords.put(type.ordinal(), operationRecord);
            }
        }
        return  operationRecord;
    }

}
