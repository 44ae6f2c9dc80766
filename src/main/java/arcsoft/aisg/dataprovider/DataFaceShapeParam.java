/*
 * Face shape settings of a parsed style: on switch, intensity, template, tag and a model identity,
 * reported as the FaceShape slot.
 */
package arcsoft.aisg.dataprovider;

public class DataFaceShapeParam implements DPBaseParam {

    public boolean faceShape_Enable;
    public int faceShape_Intensity;
    public String faceShape_Template;
    public String faceShapeTag;
    public String fsModelIdentity;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_FaceShape;
    }

}
