/*
 * Holds a hair colour with two intensities; after creation nothing changes them. Every change
 * builds a new instance through createWith, which puts APLHairColor.clearHairColor() in place of a
 * null colour. A parameter counts as valid only when its colour is a normal colour, and the
 * intensities play no part in that test. Equality checks all three fields, and the hash combines
 * the two intensities.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;

/**
 * The hair colour of a hair item: the colour template, its intensity and the light (shine)
 * intensity.
 */
public class APLMakeupColorParamHairItemImpl {

    private APLHairColor m_hairColor;
    private int m_intensity;
    private int m_lightIntensity;

    private APLMakeupColorParamHairItemImpl() {
    }

    public static APLMakeupColorParamHairItemImpl createWith(APLHairColor hairColor, int intensity, int lightIntensity) {
        APLMakeupColorParamHairItemImpl item = new APLMakeupColorParamHairItemImpl();
        // A missing colour becomes the cleared colour, so later clones and getHairColor carry the
        // cleared colour rather than null.
        item.m_hairColor = hairColor != null ? hairColor : APLHairColor.clearHairColor();
        item.m_intensity = intensity;
        item.m_lightIntensity = lightIntensity;
        return item;
    }

    /**
     * No colour, intensity 0 and light intensity 0.
     */
    public static APLMakeupColorParamHairItemImpl createSelfDefault() {
        return createWith(APLHairColor.clearHairColor(), 0, 0);
    }

    /**
     * No colour; the intensities are kept.
     */
    public APLMakeupColorParamHairItemImpl cloneWithClearColor() {
        return createWith(APLHairColor.clearHairColor(), m_intensity, m_lightIntensity);
    }

    public APLMakeupColorParamHairItemImpl cloneWithIntensity(int intensity) {
        return createWith(m_hairColor, intensity, m_lightIntensity);
    }

    public APLMakeupColorParamHairItemImpl cloneWithLightIntensity(int lightIntensity) {
        return createWith(m_hairColor, m_intensity, lightIntensity);
    }

    public APLMakeupColorParamHairItemImpl cloneWithHairColor(APLHairColor hairColor) {
        return createWith(hairColor, m_intensity, m_lightIntensity);
    }

    public APLHairColor getHairColor() {
        return m_hairColor;
    }

    public int getIntensity() {
        return m_intensity;
    }

    public int getLightIntensity() {
        return m_lightIntensity;
    }

    public boolean isNormalColor() {
        return m_hairColor != null && m_hairColor.isNormalColor();
    }

    /**
     * Unlike APLMakeupColorParamItemImpl, a zero intensity still counts as valid here; only the
     * colour is tested.
     */
    public boolean isValidParam() {
        return isNormalColor();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof APLMakeupColorParamHairItemImpl)) {
            return false;
        }
        APLMakeupColorParamHairItemImpl item = (APLMakeupColorParamHairItemImpl) object;
        return m_intensity == item.m_intensity && m_lightIntensity == item.m_lightIntensity
                && APLMakeupItem.whetherSameObject(m_hairColor, item.m_hairColor);
    }

    /**
     * Equal items share both intensities, so this hash agrees with equals; the colour is left out.
     * For example, intensity 3 and light intensity 4 hash to 31 * 3 + 4 = 97.
     */
    @Override
    public int hashCode() {
        return 31 * m_intensity + m_lightIntensity;
    }
}
