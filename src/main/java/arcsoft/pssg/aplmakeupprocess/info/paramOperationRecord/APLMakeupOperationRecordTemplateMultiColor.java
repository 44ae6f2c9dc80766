/*
 * Tracks the edit state of a multi-color template item separately for each template identity. Each
 * entry holds a list of color layers and the index of the layer being edited.
 * getRecordItemByTemplateIdentity creates an empty entry the first time an identity is seen. Fill
 * that entry with updateColorParamItems before selecting or replacing a layer, because the layer
 * list starts out null.
 */
package arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupColorParamItem;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

import java.util.ArrayList;
import java.util.HashMap;

public class APLMakeupOperationRecordTemplateMultiColor extends APLMakeupOperationRecord {
    private HashMap<String, APLMakeupOperationRecordItemTemplateMultiColor> m_dictRecordItems; //key = template identity

    private APLMakeupOperationRecordTemplateMultiColor() {

    }

    public static APLMakeupOperationRecordTemplateMultiColor createWith(APLMakeupItemType itemType) {
        APLMakeupOperationRecordTemplateMultiColor record = new APLMakeupOperationRecordTemplateMultiColor();
        record.baseInitWith(itemType, APLMakeupOperationRecordType.APLMakeupOperationRecordType_TemplateMultiColor);
        record.m_dictRecordItems = new HashMap<>();
        return  record;
    }

    /**
     * The identity must be non-null. A missing entry is created and stored, so the same identity
     * returns the same item for the life of this record.
     */
    public APLMakeupOperationRecordItemTemplateMultiColor getRecordItemByTemplateIdentity(String templateIdentity) {
        DebugAssert.debug_NSParameterAssert(templateIdentity != null);
        APLMakeupOperationRecordItemTemplateMultiColor ret = m_dictRecordItems.get(templateIdentity);
        if (ret == null) {
            ret = new APLMakeupOperationRecordItemTemplateMultiColor();
            m_dictRecordItems.put(templateIdentity, ret);
        }
        return ret;
    }

    public static class APLMakeupOperationRecordItemTemplateMultiColor {
        /**
         * Index into m_colorParamItems. It starts at 0, meaning the first layer.
         */
        private int m_curColorLayerIndex;
        private ArrayList<APLMakeupColorParamItem> m_colorParamItems;

        private APLMakeupOperationRecordItemTemplateMultiColor() {

        }

        public ArrayList<APLMakeupColorParamItem> getColorParamItems() {
            return m_colorParamItems;
        }

        public int getCurColorLayerIndex() {
            return m_curColorLayerIndex;
        }

        public APLMakeupColorParamItem getCurColorParamItem() {
            // Returns null instead of throwing while the list is unset or the index is past its
            // end, for example index 0 on an empty list.
            if (m_colorParamItems != null && m_colorParamItems.size() > m_curColorLayerIndex) {
                return m_colorParamItems.get(m_curColorLayerIndex);
            }
            return null;
        }

        public void setCurColorLayerIndex(int curColorLayerIndex) {
            // This throws NullPointerException if the list has not been filled yet. Only the upper
            // bound is asserted: with 3 layers, indices below 3 pass.
            DebugAssert.debug_NSParameterAssert(m_colorParamItems.size() > curColorLayerIndex);
            m_curColorLayerIndex = curColorLayerIndex;
        }

        public void setCurColorParamItem(APLMakeupColorParamItem colorParamItem) {
            DebugAssert.debug_NSParameterAssert(colorParamItem != null);
            // Replaces the layer at the current index in place. ArrayList.set throws if the list
            // is unset or the index is out of range.
            m_colorParamItems.set(m_curColorLayerIndex, colorParamItem);

        }

        public void updateColorParamItems(ArrayList<APLMakeupColorParamItem> colorParamItems) {
            // Filling is meant to happen once, while the list is still unset or empty.
            DebugAssert.debug_NSParameterAssert(
                    m_colorParamItems == null || m_colorParamItems.size() == 0
            );
            // Copies into a new ArrayList, so later changes to the caller's list do not alter
            // these layers. The layer objects themselves are shared.
            m_colorParamItems = new ArrayList<>(colorParamItems);
        }
    }
}
