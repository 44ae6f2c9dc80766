package arcsoft.aisg.dataprovider;

public class DataHairParam implements DPBaseParam {

    public boolean hair_Enable;

    /**
     * 0 reset, 1 real hair (colour only), 2 wig template; other values come from Hair2.
     */
    public int hair_Type;
    public String hair_Template;
    public int hair_ColorType;
    public String hair_Color_Template;
    public String hairTag;

    /**
     * Null means no intensity was given.
     */
    public Integer hair_Intensity = null;

    /**
     * Null means no light intensity was given.
     */
    public Integer hair_LightIntensity = null;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_Hair;
    }

}
