package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;

import java.util.HashMap;

/**
 * Edit state of a two-sided multi-template item (contour, concealer, bronzer): which side and
 * which face area are being edited, and the colour last used with each template, per side.
 */
public class APLOpeRecordTwiceMultiTemplateColor extends APLMakeupOperationRecord {

    private boolean m_bSelectFirst = true;
    private APLMakeupContourAreaType m_curOpeAreaType = APLMakeupContourAreaType.APLMakeupContourAreaType_Unknown;
    private final HashMap<String, APLMakeupColorParamItemImpl> m_firstColorParams = new HashMap<String, APLMakeupColorParamItemImpl>();
    private final HashMap<String, APLMakeupColorParamItemImpl> m_secondColorParams = new HashMap<String, APLMakeupColorParamItemImpl>();

    private APLOpeRecordTwiceMultiTemplateColor() {
    }

    public static APLOpeRecordTwiceMultiTemplateColor createWith(APLMakeupItemType itemType) {
        APLOpeRecordTwiceMultiTemplateColor record = new APLOpeRecordTwiceMultiTemplateColor();
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_TwiceMultiTemplateColor);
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

    public APLMakeupContourAreaType curOpeAreaType() {
        return m_curOpeAreaType;
    }

    public void setCurOpeAreaType(APLMakeupContourAreaType areaType) {
        m_curOpeAreaType = areaType;
    }

    /**
     * Records the colour used with the template on the selected side; a null template is not
     * recorded.
     */
    public void setCurColorParamItem(APLMakeupColorParamItemImpl colorParamItem, String templateIdentity) {
        if (templateIdentity == null) {
            return;
        }
        (m_bSelectFirst ? m_firstColorParams : m_secondColorParams).put(templateIdentity, colorParamItem);
    }

    /**
     * The colour last used with the template on the selected side, or null.
     */
    public APLMakeupColorParamItemImpl getColorParamItem(String templateIdentity) {
        if (templateIdentity == null) {
            return null;
        }
        return (m_bSelectFirst ? m_firstColorParams : m_secondColorParams).get(templateIdentity);
    }
}
