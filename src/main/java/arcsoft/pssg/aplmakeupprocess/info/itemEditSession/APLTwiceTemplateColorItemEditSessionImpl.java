/*
 * Edits a makeup item that carries two templates, upper and lower, plus color parameters. Each
 * edit reads the stored item for this session's item type through dataOperation(), builds a
 * changed clone, and writes it back with setMakeupItem. The operation record for the same item
 * type is updated only after that write succeeds. The record also stores which template is
 * selected, and most getters and setters read that flag to pick the side they act on. Instances
 * come only from createWith.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLMakeupOperationRecordTwiceTemplateColor;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

/**
 * Session for the twice-template-color item kind; the side being edited is chosen by
 * selectUpperTemplate and kept in the operation record, not in this object.
 */
public class APLTwiceTemplateColorItemEditSessionImpl extends APLMakeupItemEditSessionImpl implements APLItemsEditSessionInterface.APLTwiceTemplateColorItemEditSession{

    /**
     * Private so that every instance goes through createWith and gets baseInitWith called.
     */
    private APLTwiceTemplateColorItemEditSessionImpl(){ }
    public static APLTwiceTemplateColorItemEditSessionImpl createWith(APLMakeupItemType type){
        APLTwiceTemplateColorItemEditSessionImpl session = new APLTwiceTemplateColorItemEditSessionImpl();
        // Tags the session with the twice-template-color session type alongside the item type it
        // edits.
        session.baseInitWith(type,APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TwiceTemplateColor);
        return session;
    }

    /**
     * Yields null when there is no data operation; the cast expects the item stored under this
     * type to be a twice-template-color item.
     */
    private APLMakeupTwiceTemplateColorItem getMakeupItem(){
        APLMakeupItemEditSessionDataOperation operation = dataOperation();
        return operation!=null?(APLMakeupTwiceTemplateColorItem) operation.getMakeupItemByItemType(itemType()):null;
    }
    /**
     * Yields null when there is no data operation; otherwise the record set is looked up by the
     * same item type as getMakeupItem.
     */
    private APLMakeupOperationRecordTwiceTemplateColor getOperationRecord(){
        APLMakeupItemEditSessionDataOperation operation = dataOperation();
        return (operation!=null) ? (APLMakeupOperationRecordTwiceTemplateColor)operation.getMakeupOperationRecordSet().getOperationRecordByItemType(itemType()):null;
    }
    @Override
    public boolean clearColor() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        APLMakeupColorParamItemImpl colorParamItem = null;
        APLMakeupOperationRecordTwiceTemplateColor operationRecord=null;
        APLMakeupTwiceTemplateColorItem  resultItem = null;
        // isNormalColor is false when the item is null, so the item is only dereferenced below
        // when it exists.
        if(isNormalColor()){
            operationRecord=getOperationRecord();
            // Only the color parameters of the selected side are cleared; the other side is kept
            // by cloneWithColorParamItem.
            colorParamItem = item.colorParamItem(this.isSelectUpperTemplate()).cloneWithClearColor();
            resultItem = item.cloneWithColorParamItem(colorParamItem,this.isSelectUpperTemplate());
        }
        if(resultItem!=null){
            APLMakeupItemEditSessionDataOperation operation = dataOperation();
           if(operation!=null){
                boolean ret = operation.setMakeupItem(resultItem, itemType(), this.isDecideEqualItem());
               if(ret==true){
                   if(operationRecord!=null){
                       // The record follows the stored item only after a successful write, so a
                       // rejected write leaves both unchanged.
                       operationRecord.setColorParamItem(colorParamItem);
                   }
               }
               return ret;
            }
        }
        return  false;
    }

    @Override
    public boolean clearTemplate() {
        APLMakeupTwiceTemplateColorItem item =this.getMakeupItem();
        if(item==null){
            return false;
        }
        boolean isSelectUpperTemplate = this.isSelectUpperTemplate();
        APLMakeupOperationRecordTwiceTemplateColor operationRecord = this.getOperationRecord();
        APLMakeupTwiceTemplateColorItem resultItem = null;
        // Nothing is written and false is returned when the selected side has no normal template.
        if(item.isNormalTemplate(isSelectUpperTemplate)){
             resultItem = item.cloneWithClearTemplate(isSelectUpperTemplate);
         }
        boolean ret = false;
        if(resultItem!=null){
            APLMakeupItemEditSessionDataOperation operation = dataOperation();
            if(operation!=null){
                ret = operation.setMakeupItem(resultItem, itemType(), this.isDecideEqualItem());
                if(ret==true){
                    // The record drops the template of the same side that was cleared in the item.
                    operationRecord.clearTemplateByUpperFlag(isSelectUpperTemplate);
                }
            }
        }
        return  ret;
    }

    @Override
    public int getColorValue() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        // Reads the selected side's color; 0 when there is no item.
        return item != null ? item.colorParamItem(this.isSelectUpperTemplate()).getColorValue() : 0;
    }

    @Override
    public int getIntensity() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        return item != null ? item.colorParamItem(this.isSelectUpperTemplate()).getIntensity() : 0;
    }

    @Override
    public String getTemplateIdentity() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        if(item!=null){
            return item.getTemplateIdentity(this.isSelectUpperTemplate());
        }
        // With no item, returns the factory's empty identity for the selected side, tagged "1" for
        // upper and "0" for lower, the same tags setTemplateIdentity uses.
        return APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(this.getItemType(), this.isSelectUpperTemplate() ? "1" : "0");
    }

    @Override
    public boolean isNormalColor() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        // Checks the item as a whole, whereas isNormalTemplate checks only the selected side.
        return item != null ? item.isNormalColor() : false;
    }

    @Override
    public boolean isNormalTemplate() {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        return item != null ? item.isNormalTemplate(this.isSelectUpperTemplate()) : false;
    }

    @Override
    public boolean isSelectUpperTemplate() {

        APLMakeupOperationRecordTwiceTemplateColor operationRecord = getOperationRecord();
        // Falls back to the lower side (false) when there is no record.
        return (operationRecord!=null)?operationRecord.isSelectUpperTemplate():false;
    }

    @Override
    public void selectUpperTemplate(boolean selectUpperTemplate2) {
        APLMakeupOperationRecordTwiceTemplateColor operationRecord = getOperationRecord();
        if(operationRecord!=null) {
            // Changes only the record; the stored item is untouched, and the call does nothing
            // when there is no record.
            operationRecord.selectUpperTemplate(selectUpperTemplate2);
        }
    }

    @Override
    public boolean setColorValue(int colorValue) {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        APLMakeupColorParamItemImpl colorParamItem = null;
        APLMakeupOperationRecordTwiceTemplateColor operationRecord=null;
        APLMakeupTwiceTemplateColorItem resultItem = null;
        // The color may change only when the selected side has a normal template; isNormalTemplate
        // is false for a null item, so item is non-null inside this branch.
        boolean isNomalTemplate = isNormalTemplate();
        if(isNomalTemplate){
            colorParamItem = item.colorParamItem(this.isSelectUpperTemplate()).cloneWithColorValue(colorValue);
            // When the default intensity is forced, the new color takes it.
            if(this.isAlwaysUseDefautlIntensity()){
                colorParamItem = colorParamItem.cloneWithIntensity(this.getDefaultIntensity());
            }
            operationRecord=getOperationRecord();
            resultItem = item.cloneWithColorParamItem(colorParamItem,this.isSelectUpperTemplate());
        }
        else{
            // Otherwise resultItem stays null and the method returns false.
            DebugAssert.debug_NSParameterAssert(false);
        }
        boolean ret = false;
        if(resultItem!=null){
            APLMakeupItemEditSessionDataOperation operation = dataOperation();
            if(operation!=null){
                ret = operation.setMakeupItem(resultItem,itemType(),this.isDecideEqualItem());
                if(ret==true){
                    if(operationRecord!=null){
                        operationRecord.setColorParamItem(colorParamItem);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean setIntensity(int intensity) {
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        APLMakeupColorParamItemImpl colorParamItem = null;
        APLMakeupOperationRecordTwiceTemplateColor operationRecord=null;
        APLMakeupTwiceTemplateColorItem resultItem = null;
        // Unlike setColorValue, this is gated on the item's color state, not on the selected
        // template.
        if(item!=null&&item.isNormalColor()){
            operationRecord=getOperationRecord();
            colorParamItem = item.colorParamItem(this.isSelectUpperTemplate()).cloneWithIntensity(intensity);
            resultItem = item.cloneWithColorParamItem(colorParamItem,this.isSelectUpperTemplate());
        }

        if(resultItem!=null){
            APLMakeupItemEditSessionDataOperation operation = dataOperation();
            if (operation != null) {
                boolean ret = operation.setMakeupItem(resultItem, itemType(), this.isDecideEqualItem());
                if(ret==true){
                    if(operationRecord!=null){
                        operationRecord.setColorParamItem(colorParamItem);
                    }
                }
                return ret;
            }
        }
        return  false;
    }

    @Override
    public boolean setTemplateIdentity(String tid) {
        // The extra tag is carried over into the rebuilt item.
        String extraTag = this.getExtraTag();
        boolean isSelectUpperTemplate = this.isSelectUpperTemplate();
        APLMakeupOperationRecordTwiceTemplateColor operationRecord=this.getOperationRecord();
        String upperTemplateIdentity,lowerTemplateIdentity;
        // Defaults for both sides, used when there is no stored item.
        upperTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(this.itemType(), "1");
        lowerTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(this.itemType(), "0");
        APLMakeupTwiceTemplateColorItem item = getMakeupItem();
        int colorValue = 0, intensity=0;
        boolean sinUpperTemplateEffectEnable=false, sinLowerTemplateEffectEnable=false;
        // Both identities and enable flags are copied so that only the selected side changes
        // below.
        if(item!=null){
            upperTemplateIdentity = item.getUpperTemplateIdentity();
            lowerTemplateIdentity = item.getLowerTemplateIdentity();
            sinUpperTemplateEffectEnable = item.isEnabled(true);
            sinLowerTemplateEffectEnable = item.isEnabled(false);
            // Color and intensity come from the lower side's parameters whichever side is
            // selected; if those are missing, the default intensity and a fixed color constant are
            // used.
            if(item.colorParamItem(false)!=null){
                intensity=item.colorParamItem(false).getIntensity();
                colorValue=item.colorParamItem(false).getColorValue();
            }else{
                intensity=this.getDefaultIntensity();
                colorValue=16777216;
            }
        } else {
            sinUpperTemplateEffectEnable = false;
            sinLowerTemplateEffectEnable = false;
            colorValue = 0;
            intensity = 0;
        }

        // Example: lower selected, stored upper "U", tid "T": the upper side keeps "U" and its
        // flag, and the lower side becomes "T" and is enabled.
        if(isSelectUpperTemplate){
            upperTemplateIdentity = tid;
            sinUpperTemplateEffectEnable = true;
        } else {
            lowerTemplateIdentity = tid;
            sinLowerTemplateEffectEnable = true;
        }

        APLMakeupColorParamItemImpl colorItem = null;
        if(!(item!=null&&item.isNormalTemplate(true))){
            // No usable upper template: fall back to the recorded color, then the original style's color
            colorItem = operationRecord!=null ? operationRecord.getColorParamItem() : null;
            if(colorItem==null){
                // The cast expects the original style's item to be a twice-template-color item.
                APLMakeupTwiceTemplateColorItem itemOfOriginalStyle=(APLMakeupTwiceTemplateColorItem)getMakeupItemOfOriginalStyle();
                int defaultIntensity = this.getDefaultIntensity();
                if(itemOfOriginalStyle!=null&&itemOfOriginalStyle.colorParamItem(this.isSelectUpperTemplate())!=null){
                    // Takes the selected side's color from the original style at the default
                    // intensity, and also replaces the plain color and intensity passed to the
                    // factory.
                    colorItem=itemOfOriginalStyle.colorParamItem(this.isSelectUpperTemplate()).cloneWithIntensity(defaultIntensity);
                    intensity=colorItem.getIntensity();
                    colorValue=colorItem.getColorValue();
                }else{
                    // Without an original-style color, a new parameter set gets the fixed color
                    // constant at the default intensity, while colorValue and intensity keep their
                    // earlier values.
                    colorItem=new APLMakeupColorParamItemImpl();
                    colorItem.initWithColorValue(16777216,defaultIntensity);
                }
                // Stored in the record so that a later call without a normal upper template reuses
                // this color before falling back to the original style again.
                if(operationRecord!=null){
                    operationRecord.setColorParamItem(colorItem);
                }
            }
        } else {
            // With a normal upper template, the item's own parameters are reused through the
            // no-argument colorParamItem().
            colorItem = item.colorParamItem();
        }

        // The forced default intensity overrides the intensity on colorItem only; the separate
        // intensity value passed below is not changed.
        if(this.isAlwaysUseDefautlIntensity()&&colorItem!=null)
            colorItem =colorItem.cloneWithIntensity(this.getDefaultIntensity());

        // The factory builds a fresh item from both sides' identities and flags, the color
        // parameters, and the plain color and intensity values.
        APLMakeupTwiceTemplateColorItem resultItem =
                getMakeupParamFactory().createMakeupTwiceTemplateColorItem(itemType(), sinUpperTemplateEffectEnable,sinLowerTemplateEffectEnable, extraTag, upperTemplateIdentity, lowerTemplateIdentity,colorItem, colorValue,intensity);
        boolean ret = false;
        if(resultItem!=null){
            APLMakeupItemEditSessionDataOperation operation = dataOperation();
            if(operation!=null){
                ret = operation.setMakeupItem(resultItem,itemType(),this.isDecideEqualItem());
                if(ret==true){
                    if(operationRecord!=null){
                        // The record gets the new identity for the selected side only after the
                        // write succeeds.
                        operationRecord.setTemplateIdentity(tid,isSelectUpperTemplate);
                    }
                }
            }
        }
        return  ret;
    }
}
