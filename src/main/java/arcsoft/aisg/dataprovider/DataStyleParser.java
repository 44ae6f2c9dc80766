/*
 * Parses a style description, given as UTF-8 bytes in either a text or JSON layout, into a map
 * from parameter category to parameter object, then serves typed lookups from that map.
 * parseStyleData must run first, because it replaces the stored map that every getter and
 * getParamCount read. Until a parse succeeds, getParameters returns null, and each typed getter
 * returns null until then or when its category is absent. The text path hands the decoded string
 * to TxtParseTool, while the JSON path builds a JSONObject and hands it to JsonParseTool.
 * Finalization empties the map.
 */
package arcsoft.aisg.dataprovider;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DataStyleParser {

    public static final String NONE_TEMPLATE_NAME = "none.ini";

    /**
     * Pinning the English locale keeps digits and separators independent of the device's default
     * locale.
     */
    public static String ENStrFormat(String fmt, Object... args) {
        return String.format(Locale.ENGLISH, fmt, args);
    }

    public static String convertIntColorToHexString(Integer colorVal) {
        if (colorVal == null) {
            return null;
        }
        // "%06x" gives lowercase hex zero-padded to at least six digits, e.g. 0xFF0000 gives
        // "ff0000" and 255 gives "0000ff". A value with alpha bits set, such as 0xFF00FF00, gives
        // eight digits "ff00ff00", and a negative int prints as its unsigned two's-complement
        // form, so -1 gives "ffffffff".
        String colStr = ENStrFormat("%06x", colorVal.intValue());
        return colStr;
    }
//===============================================================================

    public enum DPByteDataFormat {
        DPByteDataFormat_TxtData,
        DPByteDataFormat_JsonData
    }

    public enum DPParamType {
        DPParamType_FlawlessFace,
        DPParamType_FPaint,
        DPParamType_Hair,
        DPParamType_FaceShape,
        DPParamType_Contour,
        DPParamType_EyecolorConcealer,
        DPParamType_2dSticker,
        DPParamType_TextureStick,
        DPParamType_Earring,
        DPParamType_HairDecoration,
        DPParamType_Bronzer,

    }

//===============================================================================
    private HashMap<DPParamType, DPBaseParam> m_resultParams = null;

    /**
     * Returns true only when the bytes decode to a non-empty string and the chosen tool returns a
     * non-null map. A null tool result or any exception, including null byteData or malformed
     * input, leaves the stored map null. An empty string, or a format matching neither branch,
     * returns false but keeps the map from an earlier parse, so getters can still return old
     * results.
     */
    public boolean parseStyleData(byte[] byteData, DPByteDataFormat byteDataFormat) {
        boolean result = false;

        if (byteDataFormat == DPByteDataFormat.DPByteDataFormat_TxtData) {
            // txt data
            try {
                String str = new String(byteData, "UTF-8");

                if (str.length() > 0) {
                    m_resultParams = TxtParseTool.parseTxtStyleContent(str);

                    if (m_resultParams != null) {
                        result = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                m_resultParams = null;
            }
        }
        else if (byteDataFormat == DPByteDataFormat.DPByteDataFormat_JsonData) {
            // json data
            try {
                String str = new String(byteData, "UTF-8");

                if (str.length() > 0) {
                    // The JSONObject constructor throws on malformed JSON, which lands in the
                    // catch below and clears the map.
                    JSONObject rootJsonObj = new JSONObject(str);
                    m_resultParams = JsonParseTool.parseJsonStyleContent(rootJsonObj);

                    if (m_resultParams != null) {
                        result = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                m_resultParams = null;
            }
        }

        return result;
    }

    public HashMap<DPParamType, DPBaseParam> getParameters() {
        return m_resultParams;
    }


    public DataFlawlessFaceParam getFlawlessFaceParam() {
        DataFlawlessFaceParam faceParam = null;

        if (m_resultParams != null) {
            // The cast assumes the parse tool stored a DataFlawlessFaceParam under this key; a
            // value of another class would throw ClassCastException, and the getters below follow
            // the same pattern for their own keys.
            faceParam = (DataFlawlessFaceParam)m_resultParams.get(DPParamType.DPParamType_FlawlessFace);
        }

        return faceParam;
    }

    public DataFPaintParam getFPaintParam() {
        DataFPaintParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataFPaintParam)m_resultParams.get(DPParamType.DPParamType_FPaint);
        }

        return faceParam;
    }

    public DataHairParam getHairParam() {
        DataHairParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataHairParam)m_resultParams.get(DPParamType.DPParamType_Hair);
        }

        return faceParam;
    }

    public DataFaceShapeParam getFaceShapeParam() {
        DataFaceShapeParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataFaceShapeParam)m_resultParams.get(DPParamType.DPParamType_FaceShape);
        }

        return faceParam;
    }

    public DataContourParam getContourParam() {
        DataContourParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataContourParam)m_resultParams.get(DPParamType.DPParamType_Contour);
        }

        return faceParam;
    }

    public DataEyecolorConcealerParam getEyecolorConcealerParam() {
        DataEyecolorConcealerParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataEyecolorConcealerParam)m_resultParams.get(DPParamType.DPParamType_EyecolorConcealer);
        }

        return faceParam;
    }

    public Data2dStickerParam get2dStickerParam() {
        Data2dStickerParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (Data2dStickerParam)m_resultParams.get(DPParamType.DPParamType_2dSticker);
        }

        return faceParam;
    }

    public DataTextureStickParam getTextureStickParam() {
        DataTextureStickParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataTextureStickParam)m_resultParams.get(DPParamType.DPParamType_TextureStick);
        }

        return faceParam;
    }

    public DataEarringParam getEarringParam() {
        DataEarringParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataEarringParam)m_resultParams.get(DPParamType.DPParamType_Earring);
        }

        return faceParam;
    }

    public DataHairDecorationParam getHairDecorationParam() {
        DataHairDecorationParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataHairDecorationParam)m_resultParams.get(DPParamType.DPParamType_HairDecoration);
        }

        return faceParam;
    }

    public DataBronzerParam getBronzerParam() {
        DataBronzerParam faceParam = null;

        if (m_resultParams != null) {
            faceParam = (DataBronzerParam)m_resultParams.get(DPParamType.DPParamType_Bronzer);
        }

        return faceParam;
    }

    /**
     * Counts the categories stored by the last parse, or 0 when no map is held.
     */
    public int getParamCount() {
        int count = 0;
        if (m_resultParams != null) {
            count = m_resultParams.size();
        }
        return count;
    }

    /**
     * Because getParameters hands out this same map object, a caller still holding it sees it
     * emptied here.
     */
    private void recycleSelf() {
        if (m_resultParams != null) {
            m_resultParams.clear();
            m_resultParams = null;
        }
    }

    /**
     * Cleanup runs only when the garbage collector finalizes the parser. Any Throwable from it or
     * from the superclass is printed rather than propagated.
     */
    @Override
    public void finalize() {
        try {
            this.recycleSelf();
            super.finalize();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
