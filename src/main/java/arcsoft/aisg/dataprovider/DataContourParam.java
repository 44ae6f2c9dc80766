/*
 * Contour settings of a parsed style: an on switch, light and shadow items for each face area, and
 * one tag per group, reported as the Contour slot.
 */
package arcsoft.aisg.dataprovider;

public class DataContourParam implements DPBaseParam {

    /**
     * One area's item: a template with a colour and an intensity. DataBronzerParam reuses this
     * type for its four shadow slots.
     */
    public static class ContourItemParam {
        public String m_template;
        public int m_color;
        public int m_intensity;
    }

    public boolean ACP_Enable;

    /**
     * One slot per area (forehead 1, cheek 2, nose 3, chin 4); null when the style has none.
     */
    public ContourItemParam lightForeheadParam = null;
    public ContourItemParam lightCheekParam = null;
    public ContourItemParam lightNoseParam = null;
    public ContourItemParam lightChinParam = null;
    public ContourItemParam shadowForeheadParam = null;
    public ContourItemParam shadowCheekParam = null;
    public ContourItemParam shadowNoseParam = null;
    public ContourItemParam shadowChinParam = null;

    public String ACP_LightTag;
    public String ACP_ShadowTag;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_Contour;
    }

}
