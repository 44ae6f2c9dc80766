/*
 * Holds texture-stick settings: an enable flag and a list of templates, each a template string
 * with an intensity left null unless set, reported under the TextureStick category.
 */
package arcsoft.aisg.dataprovider;

import java.util.ArrayList;

public class DataTextureStickParam implements DPBaseParam {

    public boolean tstick_Enable;

    public static class TemplateInfo {
        public String tstick_Template;

        public Integer tstick_Intensity = null;
    }

    public ArrayList<TemplateInfo> templateInfos = null;

    @Override
    public DataStyleParser.DPParamType getObjParamType() {
        return DataStyleParser.DPParamType.DPParamType_TextureStick;
    }

}
