/*
 * Edits a makeup item that holds two template contexts (first, also called light, and second),
 * each keyed by contour area type. Every read and edit first resolves the selected context and
 * area from the operation record, then looks up the current item from the data operation. Edits
 * never mutate the stored item: they build a changed clone and store it with setMakeupItem. Color
 * edits that store successfully also copy the resulting color param and identity back into the
 * operation record. Without a data operation, item or record, getters return defaults and setters
 * return false.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLTemplateColorParamImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLOpeRecordTwiceMultiTemplateColor;

import java.util.HashMap;

/**
 * Session for one item type; its behaviour depends on the shared data operation and operation
 * record that the base class exposes.
 */
public class APLTwiceMultiTemplateColorEditSessionImpl extends APLMakeupItemEditSessionImpl implements APLItemsEditSessionInterface.APLContourTemplateColorEditSession {
    /**
     * Private so that instances only come from createWith, which always runs baseInitWith before
     * the session is used.
     */
    private APLTwiceMultiTemplateColorEditSessionImpl() {
    }

    /**
     * Registers the given item type together with the TwiceMultiTemplateColor session type in the
     * base class.
     */
    public static APLTwiceMultiTemplateColorEditSessionImpl createWith(APLMakeupItemType aplMakeupItemType) {
        APLTwiceMultiTemplateColorEditSessionImpl twiceMultiTemplateColorEditSession = new APLTwiceMultiTemplateColorEditSessionImpl();
        twiceMultiTemplateColorEditSession.baseInitWith(aplMakeupItemType, APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TwiceMultiTemplateColor);
        return twiceMultiTemplateColorEditSession;
    }

    /**
     * Picks the configured default color from the item type and the selected context: eye color
     * concealer uses its light or shadow template type, bronzer uses one type for both contexts,
     * and every other item type uses contour light or shadow.
     */
    private int getDefaultColor() {
        int defaultColor;
        if (this.m_itemType == APLMakeupItemType.APLMakeupItemType_EyecolorConcealer) {
            defaultColor = isSelectLightTemplate() ?
                    APLMakeupConfig.sharedInstance().templateColorConfig.getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerLight)
                    : APLMakeupConfig.sharedInstance().templateColorConfig.getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerShadow);
        } else if (APLMakeupItemType.APLMakeupItemType_Bronzer == this.m_itemType) {
            defaultColor = APLMakeupConfig.sharedInstance().templateColorConfig.getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Bronzer);
        } else {
            defaultColor = isSelectLightTemplate() ?
                    APLMakeupConfig.sharedInstance().templateColorConfig.getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourLight)
                    : APLMakeupConfig.sharedInstance().templateColorConfig.getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourShadow);
        }
        // fallback when no positive default color is configured
        return defaultColor > 0 ? defaultColor : 0x01000000;
    }


    /**
     * The cast assumes the item stored for this type is an APLTwiceMultiTemplateColorImpl; any
     * other stored class throws ClassCastException. It returns null when there is no data
     * operation.
     */
    private APLTwiceMultiTemplateColorImpl getMakeupItem() {
        APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
        if (dataOperation != null) {
            APLTwiceMultiTemplateColorImpl template = (APLTwiceMultiTemplateColorImpl) dataOperation.getMakeupItemByItemType(this.itemType());
            return template;
        } else {
            return null;
        }
    }

    /**
     * The record set from getMakeupOperationRecordSet is used without a null check, and its entry
     * is cast the same way as in getMakeupItem.
     */
    private APLOpeRecordTwiceMultiTemplateColor getOperationRecord() {
        APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
        if (dataOperation != null) {
            APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = (APLOpeRecordTwiceMultiTemplateColor) dataOperation.getMakeupOperationRecordSet().getOperationRecordByItemType(this.itemType());
            return operationTwiceColor;
        } else {
            return null;
        }
    }

    /**
     * A tag assigned to the session takes priority over the stored ones; otherwise the first or
     * second extra tag of the current item is used, matching selectFirst.
     */
    private String getTagBy(boolean selectFirst) {
        if (isTagAssigned()) {
            return this.getExtraTag();
        }
        APLTwiceMultiTemplateColorImpl makeupItem = getMakeupItem();
        if (makeupItem != null) {
            return selectFirst ? makeupItem.extraTag() : makeupItem.secondExtraTag();
        }
        return null;
    }

    /**
     * Clears only the color of the current context and area, keeping its template identity and
     * tag; it does nothing unless that slot holds a normal template.
     */
    @Override
    public boolean clearColor() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        boolean selectFirst = this.isSelectLightTemplate();
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        // Context, area and record are all read before the clone is built, so the write and the
        // record update target the same slot.
        APLMakeupContourAreaType aplMakeupContourAreaType = getCurOperateAreaType();
        APLTwiceMultiTemplateColorImpl newTemplate = null;
        if (template != null && template.isNormalTemplate(selectFirst, aplMakeupContourAreaType)) {
            APLMakeupColorParamItemImpl colorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            APLMakeupColorParamItemImpl newColorParam = null;
            // A slot with a template but no color param still gets a cleared param, created fresh
            // instead of cloned.
            if (colorParam != null) {
                newColorParam = colorParam.cloneWithClearColor();
            } else {
                newColorParam = new APLMakeupColorParamItemImpl();
                newColorParam.initWithClearColor();
            }
            String curIdentity = template.templateIdentity(selectFirst, aplMakeupContourAreaType);
            newTemplate = template.cloneWithNewTemplateColor(selectFirst, aplMakeupContourAreaType, curIdentity, this.getTagBy(selectFirst), newColorParam);
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                // The record is synced only after a successful write, and it is given the param
                // read back from the stored clone.
                if (ret && operationTwiceColor != null) {
                    String curIdentity = newTemplate.templateIdentity(selectFirst, aplMakeupContourAreaType);
                    operationTwiceColor.setCurColorParamItem(newTemplate.colorParamItem(selectFirst, aplMakeupContourAreaType), curIdentity);
                }
                return ret;
            }
        }
        return false;
    }

    /**
     * Checks the current area, but cloneWithClearTemplate receives only the context flag, so the
     * area type serves only as the guard. The operation record is not updated.
     */
    @Override
    public boolean clearCurContextAllTemplate() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template == null)
            return false;
        boolean selectFirst = this.isSelectLightTemplate();

        APLTwiceMultiTemplateColorImpl newTemplate = null;
        if (template.isNormalTemplate(selectFirst, this.getCurOperateAreaType())) {
            newTemplate = template.cloneWithClearTemplate(selectFirst);
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                return ret;
            }
        }
        return false;
    }

    /**
     * Drops the template identity and tag of the current slot by passing null for both, while
     * carrying over its existing color param unchanged.
     */
    @Override
    public boolean clearTemplate() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template == null)
            return false;
        APLMakeupContourAreaType aplMakeupContourAreaType = this.getCurOperateAreaType();
        boolean selectFirst = this.isSelectLightTemplate();

        APLTwiceMultiTemplateColorImpl newTemplate = null;
        if (template.isNormalTemplate(selectFirst, aplMakeupContourAreaType)) {
            APLMakeupColorParamItemImpl colorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            newTemplate = template.cloneWithNewTemplateColor(selectFirst, aplMakeupContourAreaType, null, null, colorParam);
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                return ret;
            }
        }
        return false;
    }

    /**
     * Falls back to 0x01000000, the same value getDefaultColor uses, when the slot holds no normal
     * template or has no color param.
     */
    @Override
    public int getColorValue() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        boolean selectFirst = this.isSelectLightTemplate();
        APLMakeupContourAreaType aplMakeupContourAreaType = this.getCurOperateAreaType();
        if (template != null && template.isNormalTemplate(selectFirst, aplMakeupContourAreaType)) {
            APLMakeupColorParamItemImpl colorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            if (colorParam != null)
                return colorParam.getColorValue();
        }
        return 0x01000000;
    }

    /**
     * Without a record the area is Unknown, so item lookups then use the Unknown key.
     */
    @Override
    public APLMakeupContourAreaType getCurOperateAreaType() {
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        if (operationTwiceColor != null) {
            return operationTwiceColor.curOpeAreaType();
        }
        return APLMakeupContourAreaType.APLMakeupContourAreaType_Unknown;
    }

    /**
     * Unlike getColorValue, this does not require a normal template; any color param in the
     * current slot supplies the intensity, else 0.
     */
    @Override
    public int getIntensity() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template != null) {
            APLMakeupColorParamItemImpl colorParam = template.colorParamItem(this.isSelectLightTemplate(), this.getCurOperateAreaType());
            if (colorParam != null)
                return colorParam.getIntensity();
        }
        return 0;
    }

    /**
     * Returns the identity stored for the current context and area, or null when there is no item.
     */
    @Override
    public String getTemplateIdentity() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template != null) {
            return template.templateIdentity(this.isSelectLightTemplate(), this.getCurOperateAreaType());
        }
        return null;
    }

    /**
     * Reports false when no item exists; otherwise the item decides for the current context and
     * area.
     */
    @Override
    public boolean isNormalColor() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template != null)
            return template.isNormalColor(this.isSelectLightTemplate(), this.getCurOperateAreaType());
        return false;
    }

    /**
     * Same pattern as isNormalColor, but it tests the template instead of the color.
     */
    @Override
    public boolean isNormalTemplate() {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        if (template != null)
            return template.isNormalTemplate(this.isSelectLightTemplate(), this.getCurOperateAreaType());
        return false;
    }

    /**
     * Defaults to true without a record, so the first context, and the light default colors in
     * getDefaultColor, apply.
     */
    @Override
    public boolean isSelectLightTemplate() {
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        if (operationTwiceColor != null)
            return operationTwiceColor.isSelectFirst();
        return true;
    }

    /**
     * Without a record this does nothing and reports nothing, so later calls still see the first
     * context.
     */
    @Override
    public void selectCurOperateContext(boolean selectFirst) {
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        if (operationTwiceColor != null) {
            if (selectFirst) {
                operationTwiceColor.selectFirstAsOpeContext();
            } else {
                operationTwiceColor.selectSecondAsOpeContext();
            }
        }
    }

    /**
     * Replaces only the color value of the current slot and keeps its identity and tag. A slot
     * with no color param gets a fresh one with the default intensity.
     */
    @Override
    public boolean setColorValue(int colorValue) {
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        boolean selectFirst = this.isSelectLightTemplate();
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        APLMakeupContourAreaType aplMakeupContourAreaType = getCurOperateAreaType();
        APLTwiceMultiTemplateColorImpl newTemplate = null;
        if (template != null && template.isNormalTemplate(selectFirst, aplMakeupContourAreaType)) {
            APLMakeupColorParamItemImpl colorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            APLMakeupColorParamItemImpl newColorParam = null;
            if (colorParam != null) {
                newColorParam = colorParam.cloneWithColorValue(colorValue);
            } else {
                newColorParam = new APLMakeupColorParamItemImpl();
                // Example: if the slot has a template but no param, setColorValue(c) stores a
                // param with color c and getDefaultIntensity().
                newColorParam.initWithColorValue(colorValue, this.getDefaultIntensity());
            }
            newTemplate = template.cloneWithNewTemplateColor(selectFirst, aplMakeupContourAreaType, template.templateIdentity(selectFirst, aplMakeupContourAreaType), this.getTagBy(selectFirst), newColorParam);
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                if (ret && operationTwiceColor != null) {
                    String curIdentity = newTemplate.templateIdentity(selectFirst, aplMakeupContourAreaType);
                    operationTwiceColor.setCurColorParamItem(newTemplate.colorParamItem(selectFirst, aplMakeupContourAreaType), curIdentity);
                }
                return ret;
            }
        }
        return false;
    }

    /**
     * Returns true only when a record exists to hold the new area type.
     */
    @Override
    public boolean setCurOperateAreaType(APLMakeupContourAreaType aplMakeupContourAreaType) {
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        if (operationTwiceColor != null) {
            operationTwiceColor.setCurOpeAreaType(aplMakeupContourAreaType);
            return true;
        }
        return false;
    }

    /**
     * Guarded by isNormalColor rather than isNormalTemplate. It never creates a param, so a slot
     * without one makes this return false.
     */
    @Override
    public boolean setIntensity(int intensity) {
        APLTwiceMultiTemplateColorImpl newTemplate = null;
        boolean selectFirst = this.isSelectLightTemplate();
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        APLMakeupContourAreaType aplMakeupContourAreaType = this.getCurOperateAreaType();
        if (template != null && template.isNormalColor(selectFirst, aplMakeupContourAreaType)) {

            APLMakeupColorParamItemImpl oldColorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            APLMakeupColorParamItemImpl newColorParam = null;
            if (oldColorParam != null)
                newColorParam = oldColorParam.cloneWithIntensity(intensity);
            if (newColorParam != null) {
                String curIdentity = template.templateIdentity(selectFirst, aplMakeupContourAreaType);
                newTemplate = template.cloneWithNewTemplateColor(selectFirst, aplMakeupContourAreaType, curIdentity, getTagBy(selectFirst), newColorParam);
            }
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                if (ret && operationTwiceColor != null) {
                    String curIdentity = newTemplate.templateIdentity(selectFirst, aplMakeupContourAreaType);
                    operationTwiceColor.setCurColorParamItem(newTemplate.colorParamItem(selectFirst, aplMakeupContourAreaType), curIdentity);
                }
                return ret;
            }
        }
        return false;
    }

    /**
     * Uses the configured default color, which only matters when no existing or remembered param
     * is found.
     */
    @Override
    public boolean setTemplateIdentity(String templateIdentity) {
        int defaultColor = getDefaultColor();
        return this.setTemplateIdentity(templateIdentity, defaultColor);
    }

    /**
     * Rejects identities that isInvalidTemplate flags before reading any state.
     */
    @Override
    public boolean setTemplateIdentity(String templateIdentity, int colorValue) {
        if (APLTwiceMultiTemplateColorImpl.isInvalidTemplate(templateIdentity))
            return false;
        boolean selectFirst = this.isSelectLightTemplate();
        APLTwiceMultiTemplateColorImpl template = getMakeupItem();
        APLOpeRecordTwiceMultiTemplateColor operationTwiceColor = this.getOperationRecord();
        APLMakeupContourAreaType aplMakeupContourAreaType = this.getCurOperateAreaType();
        APLTwiceMultiTemplateColorImpl newTemplate = null;
        APLMakeupColorParamItemImpl newColorParam = null;
        // Color source, in order: the param of the current normal template, else the param the
        // record remembers for this identity, else a new one built from colorValue. So colorValue
        // is ignored whenever either earlier source exists.
        if (template != null && template.isNormalTemplate(selectFirst, aplMakeupContourAreaType)) {
            newColorParam = template.colorParamItem(selectFirst, aplMakeupContourAreaType);
            // With the always-default-intensity setting, the kept param is cloned with the default
            // intensity instead of keeping its own.
            if (this.isAlwaysUseDefautlIntensity() && newColorParam != null)
                newColorParam = newColorParam.cloneWithIntensity(this.getDefaultIntensity());
        } else if (operationTwiceColor != null) {
            newColorParam = operationTwiceColor.getColorParamItem(templateIdentity);
        }
        if (newColorParam == null) {
            newColorParam = new APLMakeupColorParamItemImpl();
            newColorParam.initWithColorValue(colorValue, this.getDefaultIntensity());
        }
        // An existing item is cloned with the new identity in the current slot, keeping both
        // contexts' other data.
        if (template != null) {
            newTemplate = template.cloneWithNewTemplateColor(selectFirst, aplMakeupContourAreaType, templateIdentity, this.getTagBy(selectFirst), newColorParam);
        } else {
            // With no item yet, a new one is built that fills only the selected context, with one
            // entry for the current area. The other context's map and tag stay null.
            APLTemplateColorParamImpl templateColorParam = APLTemplateColorParamImpl.createWith(templateIdentity, newColorParam);
            if (templateColorParam != null) {
                HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> firstColorAreaToParam = null;
                HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> secondColorAreaToParam = null;
                if (selectFirst) {
                    firstColorAreaToParam = new HashMap<>();
                    firstColorAreaToParam.put(aplMakeupContourAreaType, templateColorParam);
                } else {
                    secondColorAreaToParam = new HashMap<>();
                    secondColorAreaToParam.put(aplMakeupContourAreaType, templateColorParam);
                }
                String firstTag = null;
                String secondTag = null;
                // getExtraTag is read directly because there is no stored item for getTagBy to
                // fall back on.
                if (selectFirst)
                    firstTag = this.getExtraTag();
                else
                    secondTag = this.getExtraTag();
                newTemplate = APLTwiceMultiTemplateColorImpl.createWith(this.itemType(), true, firstTag, secondTag, firstColorAreaToParam, secondColorAreaToParam);
            }
        }
        if (newTemplate != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = this.dataOperation();
            if (dataOperation != null) {
                boolean ret = dataOperation.setMakeupItem(newTemplate, this.itemType(), this.isDecideEqualItem());
                // Unlike the other setters, the record is updated whatever setMakeupItem returns.
                // It stores the param under the requested identity, which is what a later lookup
                // through getColorParamItem reads.
                if (operationTwiceColor != null)
                    operationTwiceColor.setCurColorParamItem(newColorParam, templateIdentity);
                return ret;
            }
        }
        return false;
    }
}
