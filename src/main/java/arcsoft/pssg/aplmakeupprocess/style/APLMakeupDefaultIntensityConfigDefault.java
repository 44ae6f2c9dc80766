/*
 * Supplies the built-in default intensity for each makeup item type from a fixed table chosen by a
 * switch. A few types also depend on a resource effect code, and the one-argument form passes that
 * code as 0.
 */
package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

public class APLMakeupDefaultIntensityConfigDefault implements APLMakeupAppProvide.APLMakeupDefaultIntensityConfig {

    @Override
    public int getDefaultIntensityByItemType(APLMakeupItemType type) {
        return getDefaultIntensityByItemType(type, 0);
    }

    @Override
    public int getDefaultIntensityByItemType(APLMakeupItemType type, int resEffect) {
        // Shared default for the style-intensity and face-shape entries below, which are the only
        // cases that read it.
        int stepDefault = 80;
        // Switching on a null type throws NullPointerException, and any type that is not listed
        // falls to the default branch and gets 0.
        switch (type) {
            case APLMakeupItemType_Blush:
                return 20;
            // Double eyelid sits alone here but returns the same 100 as the larger group further
            // down.
            case APLMakeupItemType_DoubleEyeLid:
                return 100;
            case APLMakeupItemType_Lipstick:
            case APLMakeupItemType_Gloss:
            case APLMakeupItemType_SuperGloss:
            case APLMakeupItemType_LipMatte:
            case APLMakeupItemType_Satin:
                return 30;
            case APLMakeupItemType_Eyelash:
            case APLMakeupItemType_ColorEyeline_Upper:
            case APLMakeupItemType_ColorEyeline_Lower:
            case APLMakeupItemType_FacePaint:
            case APLMakeupItemType_FacePaint2:
            case APLMakeupItemType_LipGlitter:
            case APLMakeupItemType_Earring:
            case APLMakeupItemType_HairDecoration:
                return 100;
            case APLMakeupItemType_Eyebrow:
                // Eyebrow and lip line give 30 only for effect code 0; any other code, including a
                // negative one, yields 0.
                if (resEffect == 0) {
                    return 30;
                } else {
                    return 0;
                }
            case APLMakeupItemType_LipLine:
                if (resEffect == 0) {
                    return 30;
                } else {
                    return 0;
                }
            case APLMakeupItemType_Hair:
                // Hair has three outcomes: code 0 gives 100, code 1 gives 65, and every other code
                // gives 0, so getDefaultIntensityByItemType(Hair, 2) returns 0.
                if (resEffect == 0) {
                    return 100;
                } else if (resEffect == 1) {
                    return 65;
                } else {
                    return 0;
                }
            case APLMakeupItemType_Eyeline:
                return 45;
            case APLMakeupItemType_EyecolorConcealer:
            case APLMakeupItemType_Contour:
            case APLMakeupItemType_Bronzer:
            case APLMakeupItemType_TextureStick:
            case APLMakeupItemType_ColorGlitter_Upper:
            case APLMakeupItemType_ColorGlitter_Lower:
            case APLMakeupItemType_Glitter:
            case APLMakeupItemType_GlitterUpper:
            case APLMakeupItemType_GlitterLower:
            case APLMakeupItemType_LipTattoo:
            case APLMakeupItemType_IrisColor:
                return 50;
            case APLMakeupItemType_Foundation:
                return 75;
            case APLMakeupItemType_Eyeshadow:
            case APLMakeupItemType_MultiColorEyeshadow:
            case APLMakeupItemType_EyeshadowUpper:
            case APLMakeupItemType_EyeshadowLower:
                return 32;
            case APLMakeupItemType_Reflection:
                return 70;
            case APLMakeupItemType_StyleIntensity:
            case APLMakeupItemType_FaceShape:
                return stepDefault;
            default:
                return 0;
        }
    }
}
