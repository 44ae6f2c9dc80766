/*
 * Parsed 2D sticker settings of a style, an on switch, template and tag, filed under the 2dSticker
 * slot.
 */
package arcsoft.aisg.dataprovider;

public class Data2dStickerParam implements DPBaseParam {

    public boolean spotlight2dSticker_Enable;
    public String spotlight2dSticker_Template;
    public String spotlight2dSticker_Tag;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_2dSticker;
    }

}
