/*
 * Adds a lip type to a color item, with the extra tag always null. `createWith` goes through
 * `initWith`, which hands the parameter object to the parent and then stores the lip type. The
 * `itemWith...` methods build new lip items that keep the lip type, unlike the parent's clones,
 * which return plain color items. The getter overrides only pass through to the parent.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

public class APLMakeupLipItem extends APLMakeupColorItem {
    public static APLMakeupLipItem createWith(APLMakeupItemType itemType, boolean isEnabled, APLItemsEditSessionInterface.APLMakeupLipType lipType, APLMakeupColorParamItemImpl colorParamItem) {
        APLMakeupLipItem lipItem = new APLMakeupLipItem();
        lipItem.initWith(itemType, isEnabled, lipType, colorParamItem);
        return lipItem;
    }
    private APLItemsEditSessionInterface.APLMakeupLipType lType;

    /**
     * The parent check covers the base fields and the parameter object; the lip type is compared
     * last with `==`.
     */
    @Override
    public boolean equals(Object obj) {

        if (super.equals(obj)) {
            if (obj instanceof APLMakeupLipItem) {
                APLMakeupLipItem item = (APLMakeupLipItem) obj;
                return lType == item.lType;
            }
        }
        return false;
    }

    @Override
    public int getColorValue() {
        return super.getColorValue();
    }

    @Override
    public int getIntensity() {
        return super.getIntensity();
    }

    public APLItemsEditSessionInterface.APLMakeupLipType getLipType() {
        return this.lType;
    }

    public void initWith(APLMakeupItemType itemType, boolean isEnabled, APLItemsEditSessionInterface.APLMakeupLipType lipType, APLMakeupColorParamItemImpl colorParamItem) {
        DebugAssert.debug_NSParameterAssert(colorParamItem != null);
        // Always passes a null tag, so lip items never carry an extra tag.
        super.initWith(itemType, isEnabled, null, colorParamItem);
        this.lType = lipType;
    }

    @Override
    public boolean isNormalColor() {
        return super.isNormalColor();
    }

    @Override
    public boolean isValidParam() {
        return super.isValidParam();
    }

    /**
     * Keeps the enabled flag and lip type, but uses a parameter object from `cloneWithClearColor`
     * in place of this item's.
     */
    public APLMakeupLipItem itemWithClearColor() {
        return createWith(itemType(), this.m_enabled, this.getLipType(), this.m_colorParamItem.cloneWithClearColor());
    }


    public APLMakeupLipItem itemWithIntensity(int i) {
        return createWith(itemType(), this.m_enabled, this.getLipType(), this.m_colorParamItem.cloneWithIntensity(i));
    }

    /**
     * The new item reuses this item's parameter object instead of a copy, so both items share it.
     */
    public APLMakeupLipItem itemWithLipType(APLItemsEditSessionInterface.APLMakeupLipType newtype) {
        return createWith(itemType(), this.m_enabled, newtype, this.m_colorParamItem);
    }
}
