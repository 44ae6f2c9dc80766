/*
 * Holds the edit state of an item that has an upper and a lower template, each with its own color
 * param item and template identity. m_upperFlag decides which side the color getters and
 * setColorParamItem act on. It starts true, so every read and write goes to the upper side until
 * selectUpperTemplate(false). Template identities are addressed by an explicit flag argument
 * instead.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;

public class APLMakeupOperationRecordTwiceTemplateColor extends APLMakeupOperationRecord {
    private APLMakeupColorParamItemImpl m_colorParamItem;
    private APLMakeupColorParamItemImpl m_lowerColorParamItem;
    private boolean m_upperFlag;
    private String m_lowerTemplateIdentity;
    private String m_upperTemplateIdentity;

    private APLMakeupOperationRecordTwiceTemplateColor() {

    }

    public static APLMakeupOperationRecordTwiceTemplateColor createWith(APLMakeupItemType itemType) {
        APLMakeupOperationRecordTwiceTemplateColor ret = new APLMakeupOperationRecordTwiceTemplateColor();
        ret.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_TwiceTemplateColor);
        ret.m_upperFlag = true;
        return ret;
    }


    public void clearTemplateByUpperFlag(boolean upperFlag) {
        if (upperFlag) {
            m_upperTemplateIdentity = null;
        } else {
            m_lowerTemplateIdentity = null;
        }
    }
    public APLMakeupColorParamItemImpl getColorParamItem() {
        if (m_upperFlag) {
            return m_colorParamItem;
        } else {
            return m_lowerColorParamItem;
        }
    }
    /**
     * Unlike getColorParamItem, this dereferences the selected item directly, so it throws if that
     * side was never given a color item. getIntensity behaves the same way.
     */
    public int getColorValue() {
        return (m_upperFlag ? m_colorParamItem : m_lowerColorParamItem).getColorValue();
    }

    public int getIntensity() {
        return (m_upperFlag ? m_colorParamItem : m_lowerColorParamItem).getIntensity();
    }

    public boolean isSelectUpperTemplate() {
        return m_upperFlag;
    }

    public void selectUpperTemplate(boolean upperFlag) {
        m_upperFlag = upperFlag;
    }

    public void setColorParamItem(APLMakeupColorParamItemImpl colorParamItem) {
        // A null item is ignored, so this method cannot clear the selected side.
        if (colorParamItem == null) {
            return;
        }
        if (m_upperFlag) {
            m_colorParamItem = colorParamItem;
        } else {
            m_lowerColorParamItem = colorParamItem;
        }
    }

    /**
     * Passing null has the same effect as clearTemplateByUpperFlag for that side.
     */
    public void setTemplateIdentity(String templateIdentity, boolean upperFlag) {
        if (upperFlag) {
            m_upperTemplateIdentity = templateIdentity;
        } else {
            m_lowerTemplateIdentity = templateIdentity;
        }
    }

}
