/*
 * A colour item that adds a second, thickness intensity kept apart from the colour intensity.
 * Instances are built only through createWith. cloneWithIntensity changes only the colour
 * intensity and carries the thickness across unchanged.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Colour item with a second, thickness intensity (lip line).
 */
public class APLColorTwiceIntensityItem extends APLMakeupColorItem {

    private int m_thickIntensity;

    private APLColorTwiceIntensityItem() {
    }

    public static APLColorTwiceIntensityItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag,
                                                        APLMakeupColorParamItemImpl colorParamItem, int thickIntensity) {
        APLColorTwiceIntensityItem item = new APLColorTwiceIntensityItem();
        item.initWith(itemType, isEnabled, extraTag, colorParamItem);
        item.m_thickIntensity = thickIntensity;
        return item;
    }

    @Override
    public APLColorTwiceIntensityItem cloneWithIntensity(int intensity) {
        // Only the colour parameter's intensity is replaced; type, enabled flag, tag and thickness
        // are copied. m_colorParamItem must be non-null, since its own clone method is called.
        return createWith(itemType(), m_enabled, extraTag(), m_colorParamItem.cloneWithIntensity(intensity), m_thickIntensity);
    }

    public int getThickIntensity() {
        return m_thickIntensity;
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLColorTwiceIntensityItem) {
            return m_thickIntensity == ((APLColorTwiceIntensityItem) object).m_thickIntensity;
        }
        return false;
    }

    /**
     * Hashing by thickness alone agrees with equals, because equal items must have the same
     * thickness.
     */
    @Override
    public int hashCode() {
        return m_thickIntensity;
    }
}
