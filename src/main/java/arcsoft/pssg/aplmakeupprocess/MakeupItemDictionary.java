/*
 * Keeps at most one makeup item per item type and enforces which types may not be active together.
 * pushAndAdjustExclusiveItem stores an item and then deals with the types that conflict with it.
 * Eye shadow and glitter conflicts delete the other entries. Lip conflicts are handled only when
 * the new item's getRTSpecialFlag() is true, and they swap existing entries for disabled copies
 * that keep their parameters. initialAdjust instead resolves lip finish conflicts in an already
 * filled dictionary by a fixed priority, and the lip helpers only rewrite types already present,
 * never adding new ones.
 */
package arcsoft.pssg.aplmakeupprocess;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupLipItem;

import java.util.HashMap;

//妆容字典
public class MakeupItemDictionary extends HashMap<APLMakeupItemType, APLMakeupItem> {

    public MakeupItemDictionary() {
        super();
    }

    /**
     * Shallow copy: both dictionaries hold the same item objects, but later put or remove calls on
     * one do not change the other's mappings.
     */
    public MakeupItemDictionary(MakeupItemDictionary other) {
        super(other);
    }

    /**
     * Must run after newType has been put, because the LipGlitter branch reads the new glitter
     * entry to take its intensity. Example: adding SuperGloss disables LipGlitter, Gloss and
     * LipMatte where present and leaves Lipstick as it is.
     */
    private void adjustLipstickUnionAfterPut(APLMakeupItemType newType) {
        switch (newType) {
            case APLMakeupItemType_Lipstick:    //口红
            case APLMakeupItemType_LipGlitter:  //唇彩
            {
                /**
                    互斥功能为 口红、唇彩、哑光、光泽、超光泽（“移除”即以禁用状态替换已有项）：

                        当添加口红时，移除唇彩；
                        当添加唇彩时，口红强度同步为唇彩强度；
                        当添加口红或唇彩时，移除哑光、光泽、超光泽；
                        当添加光泽时，移除唇彩、哑光、超光泽；
                        当添加哑光时，移除唇彩、光泽、超光泽；
                        当添加超光泽时，移除唇彩、光泽、哑光。
                */
                if (newType == APLMakeupItemType.APLMakeupItemType_Lipstick) {
                    //新加上口红，移除唇彩
                    replaceExistedLipColor(false, APLMakeupItemType.APLMakeupItemType_LipGlitter);
                } else {
                    //新加上唇彩，口红强度同步唇彩
                    replaceExistedLipstickWithLipColor(APLMakeupItemType.APLMakeupItemType_LipGlitter);
                }

                /** 移除哑光、光泽、超光泽  */
                replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_Gloss);
                // Passing -1 keeps each entry's current intensity, so only the enabled flag
                // changes.
                replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_LipMatte);
                replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_SuperGloss);
            }
                break;
            case APLMakeupItemType_LipMatte:    //哑光
            case APLMakeupItemType_Gloss:   //光泽
            case APLMakeupItemType_SuperGloss:  //超光
            {
                /**  移除唇彩 */
                replaceExistedLipColor(false, APLMakeupItemType.APLMakeupItemType_LipGlitter);
                /** 添加光泽时，移除哑光、超光泽 */
                if (newType == APLMakeupItemType.APLMakeupItemType_Gloss) {
                    // The break leaves the whole switch, so the code below runs only for LipMatte
                    // and SuperGloss.
                    replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_LipMatte);
                    replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_SuperGloss);
                    break;
                }
    
                /**  添加哑光或超光泽时移除光泽；哑光再移除超光泽，超光泽再移除哑光 */
                APLMakeupItemType Gloss = APLMakeupItemType.APLMakeupItemType_Gloss;
                APLMakeupItemType LipMatte = APLMakeupItemType.APLMakeupItemType_LipMatte;
                // Both LipMatte and SuperGloss disable Gloss; LipMatte then disables SuperGloss
                // and breaks, while SuperGloss goes on to disable LipMatte.
                replaceExistedIntensityMakeupItem(-1, false, Gloss);
                if (newType == LipMatte) {
                    replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_SuperGloss);
                    break;
                }
    
                replaceExistedIntensityMakeupItem(-1, false, LipMatte);
            }
                break;
            default:
            break;
        }
    }

    /** 以现有项的参数重建该妆容项并设置启用状态；value 为 -1 时沿用原强度。 */
    private void replaceExistedIntensityMakeupItem(int value, boolean isOn, APLMakeupItemType type) {
        // The entry for type must be an APLMakeupIntensityItem or this cast throws
        // ClassCastException; a missing entry gives null and nothing is written.
        APLMakeupIntensityItem lastItem = (APLMakeupIntensityItem)get(type);
        if (lastItem != null) { //真正有效的美妆项：替换现有项，其它项不处理。
            APLMakeupIntensityItem item = new APLMakeupIntensityItem();
            // Example: value -1 with a stored intensity of 70 rebuilds the item at 70, while value
            // 30 sets 30 whatever the old intensity was.
            int value2use = value == -1 ? lastItem.intensity() : value;
            item.initWithItemType(type,  isOn, lastItem.extraTag(), value2use);

            put(type, item);
        }
    }

    /**
     * Rebuilds an existing APLMakeupLipItem with the same lip type and color parameters but the
     * given enabled flag; a type with no entry is left absent.
     */
    private void replaceExistedLipColor(boolean isOn, APLMakeupItemType type) {
        APLMakeupLipItem lastItem = (APLMakeupLipItem)get(type);
        if (lastItem != null) { //真正有效的美妆项：替换现有项，其它项不处理。
            APLMakeupLipItem itemNew = APLMakeupLipItem.createWith(type,  isOn, lastItem.getLipType(), lastItem.colorParamItem());
            put(type, itemNew);
        }
    }

    /**
     * Gives the stored lipstick the intensity of the lip item under type, keeping the lipstick's
     * enabled flag and extra tag, and does nothing when no lipstick is stored. The entry under
     * type is expected to exist, which holds when this runs right after that type was put.
     */
    private void replaceExistedLipstickWithLipColor(APLMakeupItemType type) {
        APLMakeupLipItem lipItem = (APLMakeupLipItem)get(type);

        APLMakeupItemType lipstickType = APLMakeupItemType.APLMakeupItemType_Lipstick;
        APLMakeupColorItem lipstickItem = (APLMakeupColorItem)get(lipstickType);
        if (lipstickItem != null) {
            put(lipstickType, APLMakeupColorItem.createWith(lipstickType, lipstickItem.isEnabled(), lipstickItem.extraTag(), lipstickItem.colorParamItem().cloneWithIntensity(lipItem.getIntensity())));
        }
    }

    /**
     * If LipGlitter is missing or invalid, it is disabled where present, and the first valid one
     * of Gloss, LipMatte and SuperGloss is enabled while the others are disabled; when none is
     * valid those three stay as they were. If LipGlitter is valid, all three are disabled and
     * LipGlitter itself is not touched.
     */
    public void initialAdjust() {
        /**
         支持互斥功能为 唇彩、光泽、哑光、超光泽
         只保留优先级最高的一项有效设置，其余项禁用，优先级如下：
         lipGlitter > gloss > matte > superGloss
         */

        APLMakeupItemType matte = APLMakeupItemType.APLMakeupItemType_LipMatte;
        APLMakeupItemType gloss = APLMakeupItemType.APLMakeupItemType_Gloss;
        APLMakeupItemType superGloss = APLMakeupItemType.APLMakeupItemType_SuperGloss;

        APLMakeupLipItem lipItem = (APLMakeupLipItem)get(APLMakeupItemType.APLMakeupItemType_LipGlitter);
        if (lipItem == null || lipItem.isValidParam() == false) {
            replaceExistedLipColor(false, APLMakeupItemType.APLMakeupItemType_LipGlitter);
            {
                APLMakeupIntensityItem item = (APLMakeupIntensityItem)get(gloss);
                if (item != null && item.isValidParam()) {
                    //开启光泽，关闭哑光
                    replaceExistedIntensityMakeupItem(-1, true, gloss);
                    replaceExistedIntensityMakeupItem(-1, false, matte);
                }
                else {
                    // Example: Gloss invalid, LipMatte valid, SuperGloss valid: Gloss goes off and
                    // LipMatte on here, and SuperGloss is turned off after the block.
                    item = (APLMakeupIntensityItem)get(matte);
                    if (item != null && item.isValidParam()) {
                        //关闭光泽，开启哑光
                        replaceExistedIntensityMakeupItem(-1, false, gloss);
                        replaceExistedIntensityMakeupItem(-1, true, matte);
                    }
                    else {
                        item = (APLMakeupIntensityItem)get(superGloss);
                        if (item != null && item.isValidParam()) {
                            //关闭光泽、哑光，开启超光泽
                            replaceExistedIntensityMakeupItem(-1, false, gloss);
                            replaceExistedIntensityMakeupItem(-1, false, matte);
                            replaceExistedIntensityMakeupItem(-1, true, superGloss);
                        }
                        // Returns whether or not SuperGloss was valid, so the SuperGloss shut-off
                        // after the block runs only when Gloss or LipMatte won.
                        return; //处理完全结束
                    }
                }
            }
            //光泽或哑光已启用，关闭超光泽
            replaceExistedIntensityMakeupItem(-1, false, APLMakeupItemType.APLMakeupItemType_SuperGloss);
        }
        else {
            /** 唇彩有效：禁用光泽、哑光、超光泽 */
            replaceExistedIntensityMakeupItem(-1, false, gloss);
            replaceExistedIntensityMakeupItem(-1, false, matte);
            replaceExistedIntensityMakeupItem(-1, false, superGloss);
        }
    }

    //放入妆容项，并移除与之互斥的项。
    public void pushAndAdjustExclusiveItem(APLMakeupItem item, APLMakeupItemType type) {
        // A null item is ignored: nothing is stored and no conflicts are cleared.
        if (item == null) {
            return;
        }

        put(type, item);

        switch (type) {
            case APLMakeupItemType_EyeshadowUpper:
            case APLMakeupItemType_Eyeshadow:
            {
                APLMakeupItemType removeType = null;
                if (type == APLMakeupItemType.APLMakeupItemType_Eyeshadow) {
                    removeType = APLMakeupItemType.APLMakeupItemType_EyeshadowUpper;
                }
                else {
                    removeType = APLMakeupItemType.APLMakeupItemType_Eyeshadow;
                }

                // Eye shadow conflicts delete the other entry outright, unlike the lip rules,
                // which keep a disabled copy.
                remove(removeType);
            }
                break;
            case APLMakeupItemType_Glitter:
            case APLMakeupItemType_GlitterUpper:
            {
                APLMakeupItemType removeType = null;
                if (type == APLMakeupItemType.APLMakeupItemType_GlitterUpper) {
                    removeType = APLMakeupItemType.APLMakeupItemType_Glitter;
                    /** 添加亮粉(高)时，移除亮粉、彩色渲染(上) */
                    APLMakeupItemType colorGlitterUpper = APLMakeupItemType.APLMakeupItemType_ColorGlitter_Upper;
                    remove(colorGlitterUpper);
                }
                else {
                    removeType = APLMakeupItemType.APLMakeupItemType_GlitterUpper;
                    /** 添加亮粉时，移除亮粉(高)、彩色渲染(上) */
                    remove(APLMakeupItemType.APLMakeupItemType_ColorGlitter_Upper);
                }

                // Example: pushing Glitter deletes GlitterUpper and ColorGlitter_Upper, and
                // pushing GlitterUpper deletes Glitter and ColorGlitter_Upper.
                remove(removeType);
            }
                break;
            case APLMakeupItemType_ColorGlitter_Upper:  //彩色渲染上
            {
                /**
                互斥功能为 亮粉、亮粉(高)、彩色渲染(上)；
                当 添加彩色渲染(上) 时，移除 亮粉、亮粉(高)
                */
                APLMakeupItemType removeType = APLMakeupItemType.APLMakeupItemType_GlitterUpper;

                /** 移除亮粉 */
                remove(APLMakeupItemType.APLMakeupItemType_Glitter);

                remove(removeType);
            }
                break;
            case APLMakeupItemType_GlitterLower:
            case APLMakeupItemType_ColorGlitter_Lower:
            {
                APLMakeupItemType removeType = null;
                if (type == APLMakeupItemType.APLMakeupItemType_ColorGlitter_Lower) {
                    removeType = APLMakeupItemType.APLMakeupItemType_GlitterLower;
                }
                else  {
                    removeType = APLMakeupItemType.APLMakeupItemType_ColorGlitter_Lower;
                }
                // GlitterLower and ColorGlitter_Lower exclude each other; the upper glitter types
                // are not touched.
                remove(removeType);
            }
            break;
            case APLMakeupItemType_Lipstick:    //口红
            case APLMakeupItemType_LipGlitter:  //唇彩
            case APLMakeupItemType_LipMatte:    //哑光
            case APLMakeupItemType_Gloss:   //光泽
            case APLMakeupItemType_SuperGloss:  //超光泽
            // Without this flag the lip item is stored and the other lip entries keep their state.
            if (item.getRTSpecialFlag()) {
                adjustLipstickUnionAfterPut(type);
            }
                break;
            default:
                break;
        }
    }

}
