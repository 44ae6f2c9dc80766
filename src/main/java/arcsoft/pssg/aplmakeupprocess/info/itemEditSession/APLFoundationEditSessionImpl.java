/*
 * Drives a foundation color item together with four skin-effect intensity items (anti-shine, skin
 * gloss, skin soften and deblemish), whose values depend on a selected foundation type. Changes to
 * color, type or intensity end in submitFoundationItem. That method derives the effect items from
 * a driving intensity and submits them with the foundation item in one setMakeupItems call. The
 * selected type, a user-facing intensity number and a separate modal intensity live in a
 * foundation operation record reached through the data operation. loadSessionData rebuilds that
 * record from stored items by inverting the formulas in submitFoundationItem. Items are read fresh
 * from the data operation, so effect values are computed from the state before the submission.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLFoundationType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLFoundationOperationRecord;

import java.util.ArrayList;
import java.util.List;

public class APLFoundationEditSessionImpl extends APLMakeupItemEditSessionImpl implements APLItemsEditSessionInterface.APLFoundationEditSession {

    /**
     * Scale factors. Deblemish and skin soften take these shares of an intensity when combined
     * with the foundation. Skin gloss and anti-shine scale the driving intensity in
     * submitFoundationItem, and loadSessionData divides by the same values to recover it.
     */
    public static final float DeblemishRate = 0.2f;
    public static final float SkinSoftenRate = 0.4f;
    public static final float SkinGlossRate = 0.6f;

    public static final float AntishineRate = 0.4f;

    /**
     * The item type passed in is stored by baseInitWith and reused by setColorValue when it
     * creates a new color item. Foundation lookups below use the fixed foundation type instead.
     */
    public static APLFoundationEditSessionImpl createWith(APLMakeupItemType itemType) {

        APLFoundationEditSessionImpl newInfo = new APLFoundationEditSessionImpl();
        newInfo.baseInitWith(itemType, APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Foundation);
        return newInfo;
    }

    /**
     * Computes a skin-soften or deblemish value: it strips the share the stored foundation adds,
     * then adds the share of the new intensity. The rate is 0.2 for deblemish and 0.4 otherwise.
     * Example for skin soften: a stored foundation of 50 with a normal color gives 20, a stored
     * skin soften of 30 leaves 10, and an intensity of 75 adds 30, for a result of 40. The
     * subtraction is clamped at 0, and it must run while the old foundation item is still stored.
     */
    private APLMakeupIntensityItem getCombineIntensityItemWithFoundationItem(APLMakeupItemType itemType, int intensity) {

        APLMakeupColorItem FoundationItem = getMakeupItem();

        float rate = APLMakeupItemType.APLMakeupItemType_DeBlemish == itemType ? DeblemishRate : SkinSoftenRate;

        // A foundation without a normal color contributes nothing, so the full stored effect value
        // is kept as the base.
        int newValue = FoundationItem!= null && FoundationItem.isNormalColor() ? (int)(FoundationItem.getIntensity() * rate) : 0;
        APLMakeupIntensityItem intensityItem = getMakeupIntensityItem(itemType);
        int currentValue = intensityItem != null ? intensityItem.getIntensity() : 0;
        newValue = Math.max(0, currentValue - newValue) + (int) (intensity * rate);
        return getMakeupParamFactory().createMakeupIntensityItem(itemType, newValue);
    }

    /**
     * Reads the foundation item whatever type the session was created with. Returns null when
     * there is no data operation or no such item.
     */
    private APLMakeupColorItem getMakeupItem() {

        APLMakeupItemEditSessionDataOperation itemDataOperation = (APLMakeupItemEditSessionDataOperation)dataOperation();
        APLMakeupColorItem colorItem = null;

        if(itemDataOperation != null) {

            colorItem = (APLMakeupColorItem) itemDataOperation.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Foundation);
        }

        return colorItem;
    }

    private APLMakeupIntensityItem getMakeupIntensityItem(APLMakeupItemType itemType) {

        APLMakeupItemEditSessionDataOperation itemDataOperation = (APLMakeupItemEditSessionDataOperation)dataOperation();
        APLMakeupIntensityItem intensityItem = null;

        if(itemDataOperation != null) {

            intensityItem = (APLMakeupIntensityItem) itemDataOperation.getMakeupItemByItemType(itemType);
        }

        return intensityItem;
    }
    /**
     * Fetches the foundation record from the data operation's record set. Returns null when there
     * is no data operation or no record.
     */
    private APLFoundationOperationRecord getOperationRecord() {

        APLMakeupItemEditSessionDataOperation itemDataOperation = (APLMakeupItemEditSessionDataOperation)dataOperation();
        APLFoundationOperationRecord operationRecord = null;

        if(itemDataOperation != null) {

            operationRecord = (APLFoundationOperationRecord)itemDataOperation.getMakeupOperationRecordSet().
                    getOperationRecordByItemType(APLMakeupItemType.APLMakeupItemType_Foundation);
        }

        return operationRecord;
    }

    /**
     * Submits a clone with the color cleared and a driving intensity of 0 under the current type.
     * With 0, matte still sets anti-shine to 30. Cushion and dewy compute exactly 20, which the
     * >20 test stores as 0, and skin soften and deblemish drop the foundation's share. Returns
     * false when no normal color is set.
     */
    public boolean clearColor() {
        APLMakeupColorItem foundationItem = getMakeupItem();
        if(foundationItem != null && foundationItem.isNormalColor()) {
            return submitFoundationItem(foundationItem.cloneWithClearColor(), 0, getFoundationType());
        }

        return false;
    }

    public int    getColorValue() {

        APLMakeupColorItem colorItem  = getMakeupItem();
        return colorItem != null ? colorItem.getColorValue() : 0;
    }

    /**
     * Builds two parallel lists, items and their types in the same order: the four effect items
     * first and the foundation color item last. It then submits both lists in one call.
     * param_newIntensity drives only the effect items; the foundation item keeps whatever
     * intensity param_colorItem carries.
     */
    private boolean submitFoundationItem(APLMakeupColorItem param_colorItem, int param_newIntensity, APLFoundationType param_foundationType) {

        APLMakeupItem newItem = param_colorItem;
        int             newIntensity = param_newIntensity;

        ArrayList<APLMakeupItem> makeupParamItems = new ArrayList<APLMakeupItem>();
        ArrayList<APLMakeupItemType> makeupItemTypes = new ArrayList<APLMakeupItemType>();

        switch (param_foundationType){

            // 雾面粉底：防止出油随强度提高，皮肤光泽为0，柔肤、去瑕不叠加粉底强度
            case APLFoundationTypeMatte:
                // Matte example: a driving value of 50 gives 50*0.4+30 = 50 anti-shine. Because
                // the offset is 30, any non-negative input passes the >20 test.
                newIntensity = (int)(newIntensity * AntishineRate + 30);
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_AntiShine, newIntensity > 20 ? newIntensity: 0));

                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinGloss, 0));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_SkinSoften, 0));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_DeBlemish, 0));

                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_AntiShine);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinGloss);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinSoften);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_DeBlemish);
                break;

            // 润泽粉底：柔肤、皮肤光泽随强度提高，去瑕不叠加粉底强度，防止出油为0
            case APLFoundationTypeCushion:
                // Cushion example: a driving value of 60 gives 60*0.6/3+20 = 32 skin gloss, while
                // 0 gives exactly 20, which is stored as 0. Skin soften gets the original
                // param_newIntensity, not this scaled value.
                newIntensity = (int)(newIntensity * SkinGlossRate /3 + 20);
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinGloss, newIntensity > 20 ? newIntensity: 0));

                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_SkinSoften,param_newIntensity));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_DeBlemish, 0));
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_AntiShine, 0));

                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinGloss);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinSoften);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_DeBlemish);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_AntiShine);
                break;

            // 清澈粉底, 皮肤光泽 高，柔肤、防止出油去瑕去基础值0
            case APLFoundationTypeDewy:
                // Dewy scales three times as steeply as cushion: a driving value of 50 gives
                // 50*0.6+20 = 50 skin gloss.
                newIntensity = (int)(newIntensity * SkinGlossRate + 20);
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinGloss, newIntensity > 20 ? newIntensity: 0));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_SkinSoften, 0));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_DeBlemish, 0));
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_AntiShine, 0));

                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinGloss);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinSoften);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_DeBlemish);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_AntiShine);
                break;

            // 自然粉底：柔肤、去瑕随强度提高，皮肤光泽、防止出油为0
            case APLFoundationTypeNormal:

                // Normal is the one type where deblemish follows the intensity; no gloss or
                // anti-shine value is derived.
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_SkinSoften,param_newIntensity));
                makeupParamItems.add(getCombineIntensityItemWithFoundationItem(APLMakeupItemType.APLMakeupItemType_DeBlemish, param_newIntensity));

                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinGloss, 0));
                makeupParamItems.add(getMakeupParamFactory().createMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_AntiShine, 0));

                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinSoften);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_DeBlemish);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_SkinGloss);
                makeupItemTypes.add(APLMakeupItemType.APLMakeupItemType_AntiShine);
                break;



        }

        // The foundation item goes last, after the combined values were computed from the
        // foundation that is still stored.
        makeupParamItems.add(newItem);
        makeupItemTypes.add(newItem.itemType());
        APLMakeupItemEditSessionDataOperation dataOperation = (APLMakeupItemEditSessionDataOperation)dataOperation();
        if(dataOperation != null) {
            return dataOperation.setMakeupItems(makeupParamItems, makeupItemTypes, isDecideEqualItem());
        }

        return false;
    }


    /**
     * Returns null when there is no operation record.
     */
    public APLFoundationType getFoundationType() {

        APLFoundationOperationRecord record = getOperationRecord();
        APLFoundationType foundationType = null;

        if(record != null) {

            foundationType = record.getSelectFoundationType();
        }

        return foundationType;
    }

    public int    getIntensity() {

        APLMakeupColorItem item = getMakeupItem();
        return item != null ? (int)item.getIntensity(): 0;
    }

    /**
     * For the non-normal types, the effect items follow the record's modal intensity (0 when
     * unset), which is kept apart from the foundation's own intensity. For the normal type, or
     * with no record, both are the same value.
     */
    public int    getModalIntensity() {

        APLFoundationType type = getFoundationType();
        APLFoundationOperationRecord record = getOperationRecord();
        int modalIntensity = 0;

        if(type!= APLFoundationType.APLFoundationTypeNormal && record != null){

            Integer modalValue = record.getModalIntensity();
            modalIntensity = (modalValue != null ? modalValue.intValue() : 0);

        } else {

            modalIntensity = getIntensity();
        }

        return modalIntensity;
    }

    /**
     * Also requires the item to be enabled, unlike the plain isNormalColor checks on the item
     * elsewhere in this class.
     */
    public boolean isNormalColor() {

        APLMakeupColorItem colorItem = getMakeupItem();
        return colorItem != null && colorItem.isEnabled() && colorItem.isNormalColor();
    }

    /**
     * Restores the record from stored items. The type is inferred from which effect items hold
     * valid parameters, checking anti-shine first and then skin gloss, and the modal intensity is
     * recovered by inverting submitFoundationItem. Without a record nothing changes. Without a
     * normal color the loop breaks at once, and the type becomes normal with no intensity
     * recorded.
     */
    public void    loadSessionData() {

        APLFoundationType foundationType = APLFoundationType.APLFoundationTypeNormal;
        APLFoundationOperationRecord record = getOperationRecord();

        if(record == null)
            return;

        do {

            if(!isNormalColor()) {
                break;
            }

            int      intensity           = getIntensity();
            APLMakeupIntensityItem skinGlossItem     = getMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinGloss);
            APLMakeupIntensityItem skinSoftenItem    = getMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_SkinSoften);
            APLMakeupIntensityItem antiShineItem     = getMakeupIntensityItem(APLMakeupItemType.APLMakeupItemType_AntiShine);
            if(antiShineItem != null && antiShineItem.isValidParam()){
                foundationType   = APLFoundationType.APLFoundationTypeMatte;
                // Inverts the matte formula: an anti-shine of 50 gives (50-30)/0.4 = 50, and
                // values below 30 clamp to 0.
                int modalIntensity = (int)Math.max(0,(antiShineItem.getIntensity() - 30) / AntishineRate);
                record.setModalIntensity(modalIntensity);
            } else if(skinGlossItem != null && skinGlossItem.isValidParam()){

                if(skinSoftenItem == null || !skinSoftenItem.isValidParam()){
                    foundationType = APLFoundationType.APLFoundationTypeDewy;
                } else {
                    foundationType = APLFoundationType.APLFoundationTypeCushion;
                }

                // Only dewy recovers a modal intensity here, so a detected cushion keeps whatever
                // modal value the record already held.
                if(foundationType == APLFoundationType.APLFoundationTypeDewy){
                    // Inverts the dewy formula: a skin gloss of 50 gives (50-20)/0.6 = 50.
                    int modalIntensity = (int)Math.max(0,(skinGlossItem.intensity() - 20) / SkinGlossRate);
                    record.setModalIntensity(modalIntensity);
                }

            } else {
                foundationType   = APLFoundationType.APLFoundationTypeNormal;
            }

            // For every detected type, the foundation's own intensity becomes the user-facing
            // intensity number.
            record.setIntensityNumber(intensity);
        } while (false);

        record.setSelectFoundationType(foundationType);

    }

    public boolean setColorValue(int colorValue) {
        return setColorValue(colorValue, getFoundationType());
    }

    /**
     * Creates a new foundation color item and submits it under the given type. It expects an
     * operation record to exist, since the record is used without a check. Switching type resets
     * the record's intensities before the new type is stored.
     */
    public boolean setColorValue(int colorValue, APLFoundationType foundationType) {

        APLMakeupColorItem colorItem  = getMakeupItem();

        boolean switchTypeFlag =  getFoundationType() != foundationType;
        APLFoundationOperationRecord record = getOperationRecord();

        if(switchTypeFlag) {
            record.resetIntensity();
            record.setSelectFoundationType(foundationType);
        }

        int newIntensity = 0;
        // Normal keeps the current foundation intensity only when the type is unchanged and a
        // normal color is set; otherwise it starts at 75. Other types take the record's intensity
        // number, which is 0 when unset or reset.
        if(foundationType == APLFoundationType.APLFoundationTypeNormal) {
            if(!switchTypeFlag && colorItem != null && colorItem.isNormalColor()) {
                newIntensity = colorItem.getIntensity();
            } else {
                newIntensity = 75; // set default value 75;
            }
        } else {
            Integer intensityNumber = record.getIntensityNumber();
            newIntensity = (intensityNumber != null ? intensityNumber.intValue() : 0);
        }

        if(newIntensity == 0) {
            record.setIntensityNumber(newIntensity); // set foundation intensity
        }

        APLMakeupItem newItem = getMakeupParamFactory().createMakeupColorItem(getItemType(), true, getExtraTag(),
                colorValue, newIntensity);
        // Non-normal types drive the effect items with the modal intensity; the normal type uses
        // the foundation intensity itself.
        return submitFoundationItem((APLMakeupColorItem) newItem, foundationType != APLFoundationType.APLFoundationTypeNormal ? getModalIntensity() : newIntensity, foundationType);
    }

    /**
     * Reapplies the current color under the new type when a normal color is set, and stores the
     * type either way. Returns true when there was no color to reapply.
     */
    public boolean setFoundationType(APLFoundationType foundationType) {

        boolean ret = true;
        APLFoundationOperationRecord record = getOperationRecord();

        if(isNormalColor()) {

            ret = setColorValue(getColorValue(), foundationType);
        }
        record.setSelectFoundationType(foundationType);
        return ret;
    }

    /**
     * For non-normal types, the given value becomes the foundation's own intensity and is stored
     * as the intensity number, while the effect items keep following the stored modal intensity.
     * For the normal type, or with no record, both take the given value.
     */
    public boolean setIntensity(int intensity) {

        int newIntensity = intensity;
        APLFoundationType foundationType = getFoundationType();
        APLFoundationOperationRecord record = getOperationRecord();

        if(foundationType!= APLFoundationType.APLFoundationTypeNormal && record != null){

            record.setIntensityNumber(intensity);
            newIntensity = getModalIntensity();
        }

        return setModalIntensity(newIntensity, intensity);
    }

    /**
     * Keeps the foundation item as stored and changes only the driving intensity for the effect
     * items. Unlike the two-argument form, it does not require a normal color. For non-normal
     * types it stores the modal value before submitting.
     */
    public boolean setModalIntensity(int intensity) {

        APLFoundationType foundationType = getFoundationType();
        APLMakeupColorItem item = getMakeupItem();
        if(item == null)
            return false;

        APLFoundationOperationRecord record = getOperationRecord();

        if(foundationType!= APLFoundationType.APLFoundationTypeNormal){

            record.setModalIntensity(intensity);
        }

        return submitFoundationItem(item, intensity, foundationType);
    }


    /**
     * Creates a foundation item with the same color at intensity and drives the effect items with
     * newIntensity. The record is updated only after a successful submission, so a failed one
     * leaves it as before. Returns false when no normal color is set.
     */
    @Override
    public boolean setModalIntensity(int newIntensity, int intensity) {
        APLFoundationType foundationType = getFoundationType();
        APLMakeupColorItem item = getMakeupItem();
        APLFoundationOperationRecord record = getOperationRecord();

        if(item == null || !item.isNormalColor())
            return false;

        APLMakeupItem newItem = getMakeupParamFactory().createMakeupColorItem(item.getItemType(), true, getExtraTag(),
                item.getColorValue(), intensity);
        boolean ret = submitFoundationItem((APLMakeupColorItem) newItem, newIntensity , foundationType);
        if(ret){
            record.setIntensityNumber(intensity);
            record.setModalIntensity(newIntensity);
        }

        return ret;
    }
}
