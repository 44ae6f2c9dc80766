package arcsoft.aisg.dataprovider;

public class DataBronzerParam implements DPBaseParam {

    public boolean ACP_Enable;

    /**
     * Bronzer uses only the shadow slots, one per area (forehead 1, cheek 2, nose 3, chin 4).
     */
    public DataContourParam.ContourItemParam shadowForeheadParam = null;
    public DataContourParam.ContourItemParam shadowCheekParam = null;
    public DataContourParam.ContourItemParam shadowNoseParam = null;
    public DataContourParam.ContourItemParam shadowChinParam = null;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_Bronzer;
    }

}
