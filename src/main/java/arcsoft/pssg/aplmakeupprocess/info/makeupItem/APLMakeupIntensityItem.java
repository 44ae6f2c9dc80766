/*
 * An item whose only parameter is an integer intensity, added to the base item's type, enabled
 * flag and tag. Unlike the other items here, it has a public constructor and a public
 * initWithItemType, so it can be filled in after construction. createWith and cloneWithIntensity
 * both end in initWithItemType.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

/**
 * Makeup item that carries only an intensity (skin soften, whiten, face reshaping and the like).
 */
public class APLMakeupIntensityItem extends APLMakeupItem {

    private int m_intensity;

    public APLMakeupIntensityItem() {
    }

    public static APLMakeupIntensityItem createWith(APLMakeupItemType itemType, boolean isEnabled, String extraTag, int intensity) {
        APLMakeupIntensityItem item = new APLMakeupIntensityItem();
        item.initWithItemType(itemType, isEnabled, extraTag, intensity);
        return item;
    }

    /**
     * Sets the base fields first through baseInitWith and then the intensity. Calling it again on
     * an existing item overwrites all four values.
     */
    public void initWithItemType(APLMakeupItemType itemType, boolean isEnabled, String extraTag, int intensity) {
        baseInitWith(itemType, isEnabled, extraTag);
        m_intensity = intensity;
    }

    public APLMakeupIntensityItem cloneWithIntensity(int intensity) {
        return createWith(itemType(), m_enabled, extraTag(), intensity);
    }

    public int intensity() {
        return m_intensity;
    }

    public int getIntensity() {
        return m_intensity;
    }

    @Override
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof APLMakeupIntensityItem) {
            return m_intensity == ((APLMakeupIntensityItem) object).m_intensity;
        }
        return false;
    }

    /**
     * Folds the item type into the hash when the type is present; for a null type the intensity
     * alone is used. For example, with a type hash of 2 and intensity 5 the result is 2 * 31 + 5 =
     * 67.
     */
    @Override
    public int hashCode() {
        return itemType() != null ? itemType().hashCode() * 31 + m_intensity : m_intensity;
    }

    /**
     * A zero intensity has no effect.
     */
    @Override
    public boolean isValidParam() {
        return super.isValidParam() && m_intensity != 0;
    }
}
