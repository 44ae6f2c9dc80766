/*
 * Eye colour concealer settings of a parsed style, laid out like the contour ones: an on switch,
 * light and shadow items for each of four areas, and a tag per group, under the EyecolorConcealer
 * slot.
 */
package arcsoft.aisg.dataprovider;

public class DataEyecolorConcealerParam implements DPBaseParam {

    /**
     * Same fields as the contour item (template, colour, intensity) but a separate type, so the
     * two cannot be assigned to each other.
     */
    public static class EyecolorConcealerItemParam {
        public String m_template;
        public int m_color;
        public int m_intensity;
    }

    public boolean ACP_Enable;

    /**
     * One slot per area (forehead 1, cheek 2, nose 3, chin 4); null when the style has none.
     */
    public EyecolorConcealerItemParam lightForeheadParam = null;
    public EyecolorConcealerItemParam lightCheekParam = null;
    public EyecolorConcealerItemParam lightNoseParam = null;
    public EyecolorConcealerItemParam lightChinParam = null;
    public EyecolorConcealerItemParam shadowForeheadParam = null;
    public EyecolorConcealerItemParam shadowCheekParam = null;
    public EyecolorConcealerItemParam shadowNoseParam = null;
    public EyecolorConcealerItemParam shadowChinParam = null;

    public String ACP_LightTag;
    public String ACP_ShadowTag;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_EyecolorConcealer;
    }

}
