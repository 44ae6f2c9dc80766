/*
 * Earring settings of a parsed style: on switch, intensity, template and standard size, under the
 * Earring slot.
 */
package arcsoft.aisg.dataprovider;

public class DataEarringParam implements DPBaseParam {

    public boolean eEnable;
    public int eIntensity;
    public String eTemplate;
    public int eStandardSize;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_Earring;
    }

}
