package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;

/**
 * No template type has a configured default colour; callers then use their own fallback.
 */
public class APLMakeupTemplateColorConfigDefault implements APLMakeupAppProvide.APLMakeupTemplateColorConfig {

    @Override
    public int getDefaultTemplateColor(APLMakeupAppProvide.APLResTemplateType templateType) {
        return 0;
    }
}
