package arcsoft.aisg.dataprovider;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Parser for styles stored as ".txt" (the original, no-makeup style is one). The tree holds no
 * sample of the text layout, so only text that is itself a JSON object is read field by field;
 * any other text yields the bare result every style has, a FlawlessFace entry with every effect
 * off.
 */
class TxtParseTool {

    public TxtParseTool() {}

    /**
     * Null input returns null, like the JSON parser.
     */
    public static HashMap<DataStyleParser.DPParamType, DPBaseParam> parseTxtStyleContent(String styleContent) {
        if (styleContent == null) {
            return null;
        }
        String trimmed = styleContent.trim();
        if (trimmed.startsWith("{")) {
            try {
                return JsonParseTool.parseJsonStyleContent(new JSONObject(trimmed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<DataStyleParser.DPParamType, DPBaseParam> cuParamDic = new HashMap<DataStyleParser.DPParamType, DPBaseParam>();
        cuParamDic.put(DataStyleParser.DPParamType.DPParamType_FlawlessFace, new DataFlawlessFaceParam());
        return cuParamDic;
    }
}
