/*
 * Stores, for one item type, the last colour and thickness intensity, in a record whose type the
 * caller picks. Both values start null, and the setters replace them with what they are given.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;

/**
 * Remembers the colour and the second (thickness) intensity last chosen for an item.
 */
public class APLMakeupOperationRecordColorTwoIntensity extends APLMakeupOperationRecord {

    private APLMakeupColorParamItemImpl m_colorParamItem;
    /**
     * Null until setThickIntensity stores a value; passing null again returns it to "none chosen".
     */
    private Integer m_thickIntensity = null;

    private APLMakeupOperationRecordColorTwoIntensity() {
    }

    /**
     * recordType tells the template and the plain colour forms apart.
     */
    public static APLMakeupOperationRecordColorTwoIntensity createWith(APLMakeupItemType itemType, APLMakeupOperationRecordType recordType) {
        APLMakeupOperationRecordColorTwoIntensity record = new APLMakeupOperationRecordColorTwoIntensity();
        // The record type is passed through unchanged, so the caller must give the form that
        // matches the item.
        record.baseInitWith(itemType, recordType);
        return record;
    }

    public APLMakeupColorParamItemImpl getColorParamItem() {
        return m_colorParamItem;
    }

    public void setColorParamItem(APLMakeupColorParamItemImpl colorParamItem) {
        m_colorParamItem = colorParamItem;
    }

    public Integer getThickIntensity() {
        return m_thickIntensity;
    }

    public void setThickIntensity(Integer thickIntensity) {
        m_thickIntensity = thickIntensity;
    }
}
