/*
 * Hair decoration settings of a parsed style: on switch, intensity and template, under the
 * HairDecoration slot.
 */
package arcsoft.aisg.dataprovider;

public class DataHairDecorationParam implements DPBaseParam {

    public boolean hEnable;
    public int hIntensity;
    public String hTemplate;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_HairDecoration;
    }

}
