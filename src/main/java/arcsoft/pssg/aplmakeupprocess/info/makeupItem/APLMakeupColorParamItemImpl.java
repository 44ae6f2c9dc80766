package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;

/**
 * A colour value (0xAARRGGBB) with its intensity. A cleared colour carries no colour at all and
 * is not a normal colour. Instances are treated as values: changes go through the clone methods.
 */
public class APLMakeupColorParamItemImpl implements APLItemsEditSessionInterface.APLMakeupColorParamItem {

    private int m_colorValue;
    private int m_intensity;
    private boolean m_bClearColor;

    public APLMakeupColorParamItemImpl() {
        m_colorValue = 0;
        m_intensity = 0;
        m_bClearColor = true;
    }

    public void initWithColorValue(int colorValue, int intensity) {
        m_colorValue = colorValue;
        m_intensity = intensity;
        m_bClearColor = false;
    }

    public void initWithClearColor() {
        m_colorValue = 0;
        m_intensity = 0;
        m_bClearColor = true;
    }

    public APLMakeupColorParamItemImpl cloneWithClearColor() {
        APLMakeupColorParamItemImpl item = new APLMakeupColorParamItemImpl();
        item.initWithClearColor();
        return item;
    }

    /**
     * Keeps the colour (or its absence) and replaces the intensity.
     */
    public APLMakeupColorParamItemImpl cloneWithIntensity(int intensity) {
        APLMakeupColorParamItemImpl item = new APLMakeupColorParamItemImpl();
        item.m_colorValue = m_colorValue;
        item.m_intensity = intensity;
        item.m_bClearColor = m_bClearColor;
        return item;
    }

    /**
     * Keeps the intensity and sets a normal colour.
     */
    public APLMakeupColorParamItemImpl cloneWithColorValue(int colorValue) {
        APLMakeupColorParamItemImpl item = new APLMakeupColorParamItemImpl();
        item.initWithColorValue(colorValue, m_intensity);
        return item;
    }

    @Override
    public int getColorValue() {
        return m_colorValue;
    }

    @Override
    public int getIntensity() {
        return m_intensity;
    }

    public boolean isNormalColor() {
        return !m_bClearColor;
    }

    /**
     * Only a normal colour with some intensity has an effect.
     */
    public boolean isValidParam() {
        return isNormalColor() && m_intensity != 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof APLMakeupColorParamItemImpl)) {
            return false;
        }
        APLMakeupColorParamItemImpl item = (APLMakeupColorParamItemImpl) object;
        if (m_bClearColor != item.m_bClearColor || m_intensity != item.m_intensity) {
            return false;
        }
        return m_bClearColor || m_colorValue == item.m_colorValue;
    }

    @Override
    public int hashCode() {
        return m_bClearColor ? m_intensity : 31 * m_colorValue + m_intensity;
    }
}
