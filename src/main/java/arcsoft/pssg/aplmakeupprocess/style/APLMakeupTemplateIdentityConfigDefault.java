/*
 * Gives the identity of the blank template for each template type. The upper and lower eyelash and
 * eyeline types each get their own blank file name; a null type and any other type get the
 * parser's shared blank name.
 */
package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;

/**
 * Default "no template" identities: the eyelash and eyeline types have their own blank
 * templates, every other type uses "none.ini".
 */
public class APLMakeupTemplateIdentityConfigDefault implements APLMakeupAppProvide.APLMakeupTemplateIdentityConfig {

    @Override
    public String getEmptyTemplateIdentityByType(APLMakeupAppProvide.APLResTemplateType templateType) {
        // A null type falls back to the shared blank name instead of failing in the switch.
        if (templateType == null) {
            return DataStyleParser.NONE_TEMPLATE_NAME;
        }
        switch (templateType) {
            case APLResTemplateType_Eyelash_Upper:
                return "eyelash_upper0.ini";
            case APLResTemplateType_Eyelash_Lower:
                return "eyelash_lower0.ini";
            case APLResTemplateType_Eyeline_Upper:
                return "eyeline_upper0.ini";
            case APLResTemplateType_Eyeline_Lower:
                return "eyeline_lower0.ini";
            // Every type not listed above shares the parser's blank template name.
            default:
                return DataStyleParser.NONE_TEMPLATE_NAME;
        }
    }
}
