/*
 * Wraps a color parameter object in a makeup item that also carries the base item's type, enabled
 * flag and extra tag. `createWith` builds an empty item and fills it through `initWith`, which
 * stores the parameter object. The color and intensity getters read straight from that parameter
 * object. The clone methods never change this item: they derive a new parameter object from it and
 * feed it back through `createWith`.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

public class APLMakeupColorItem extends APLMakeupItem {

    /**
     * Goes through `initWith`, so the same non-null assertion on `colorParamItem` applies here.
     */
    public static APLMakeupColorItem createWith(APLMakeupItemType colorItemType, boolean isEnabled, String templateIdentity, APLMakeupColorParamItemImpl colorParamItem) {
        APLMakeupColorItem colorItem = new APLMakeupColorItem();
        colorItem.initWith(colorItemType, isEnabled, templateIdentity, colorParamItem);
        return colorItem;
    }

    public APLMakeupColorParamItemImpl m_colorParamItem;

    /**
     * A null item counts as intensity 0 and not a normal color. So null against a disabled item of
     * intensity 0 gives true, because `isNormalColor` is false for any disabled item.
     */
    public static boolean whetherSameIntensity(APLMakeupColorItem colorItem1, APLMakeupColorItem colorItem2)
    {
        if(colorItem1 == colorItem2) {
            return true;
        }

        int intensity1 = 0;
        boolean isNormalColor1 = false;
        if(colorItem1 != null) {
            intensity1 = colorItem1.getIntensity();
            isNormalColor1 = colorItem1.isNormalColor();
        }

        int intensity2 = 0;
        boolean isNormalColor2 = false;
        if(colorItem2 != null) {
            intensity2 = colorItem2.getIntensity();
            isNormalColor2 = colorItem2.isNormalColor();
        }

        return (intensity1 == intensity2) &&  (isNormalColor1 == isNormalColor2);
    }


    /**
     * Passes null as the tag, so the clone loses this item's extra tag; `cloneWithIntensity` below
     * keeps it.
     */
    public APLMakeupColorItem cloneWithClearColor() {
        return APLMakeupColorItem.createWith(itemType(), m_enabled, null, m_colorParamItem.cloneWithClearColor());
    }

    public APLMakeupColorItem cloneWithIntensity(int intensity) {
        return APLMakeupColorItem.createWith(itemType(), m_enabled, extraTag(), m_colorParamItem.cloneWithIntensity(intensity));
    }

    public APLMakeupColorParamItemImpl colorParamItem() {
        return m_colorParamItem;
    }

    /**
     * Needs the base fields to match and the two parameter objects to be equal; two null parameter
     * objects also count as equal.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean isEqual = false;
        if(super.equals(object)) {
            if(object instanceof APLMakeupColorItem) {
                APLMakeupColorItem item = (APLMakeupColorItem)object;
                if(APLMakeupItem.whetherSameObject(m_colorParamItem, item.m_colorParamItem)) {
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    /**
     * Reads through `m_colorParamItem`, so it relies on `initWith` having stored a non-null
     * parameter object.
     */
    public int getColorValue() {
        return m_colorParamItem.getColorValue();
    }

    public int getIntensity() {
        return m_colorParamItem.getIntensity();
    }

    public void initWith(APLMakeupItemType colorItemType, boolean isEnabled, String templateIdentity, APLMakeupColorParamItemImpl colorParamItem)
    {
        DebugAssert.debug_NSParameterAssert(colorParamItem != null);
        baseInitWith(colorItemType, isEnabled, templateIdentity);

        m_colorParamItem = colorParamItem;
    }

    /**
     * Returns false before asking the parameter object whenever there is none or the item is
     * disabled, so a disabled item never reports a normal color.
     */
    public boolean isNormalColor() {
        if(m_colorParamItem == null) {
            return false;
        }
        if(!isEnabled()) {
            return false;
        }
        return m_colorParamItem.isNormalColor();
    }

    /**
     * Both the enabled check in the base and the parameter object's own check must pass;
     * `m_colorParamItem` is dereferenced without a null check.
     */
    @Override
    public boolean isValidParam() {
        return super.isValidParam() && m_colorParamItem.isValidParam();
    }
}
