/*
 * FPaint settings of a parsed style: on switch, intensity, template and the fp2Tag, under the
 * FPaint slot.
 */
package arcsoft.aisg.dataprovider;

public class DataFPaintParam implements DPBaseParam {

    public boolean fPaint_Enable;
    public int fPaint_Intensity;
    public String fPaint_Template;
    public String fp2Tag;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_FPaint;
    }

}
