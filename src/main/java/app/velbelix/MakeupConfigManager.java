/*
 * Holds a lazily created singleton that prepares the APL makeup engine. It initialises
 * FlawlessFaceLib when needed and fills the shared APLMakeupConfig with a resource provider, an
 * original style and a face validator. Static helpers turn a template type and name into a
 * relative resource path, and strip image or ini extensions from names. getInstance must run
 * before the shared config is expected to carry these settings, since only the constructor sets
 * them.
 */
package app.velbelix;

import android.text.TextUtils;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

import arcsoft.pssg.aplmakeupprocess.api.FlawlessFaceLib;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.FaceValidator;

public class MakeupConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a partly
     * constructed manager.
     */
    public static volatile MakeupConfigManager instance = null;
    public APLMakeupConfig config;

    public MakeupConfigManager() {
        FaceValidator faceValidator = FaceValidator.httpFactory;
        // Initialisation is skipped when bIntial is already set.
        if(!FlawlessFaceLib.bIntial) {
            FlawlessFaceLib.initLib(MakeupApp.getApp().getAssets());
        }

        // The three assignments below configure the object returned by sharedInstance, which
        // config then refers to.
        this.config = APLMakeupConfig.sharedInstance();
        this.config.resContentProvider = new MakeupResContentProvider();
        this.config.originalStyleIdentity = new MakeupStyleIdentity(1, "Style/-1/-1.txt");
        this.config.decideValidFaceConfig = faceValidator;
    }

    /**
     * Builds '<type folder>/<name without its last extension>'; extension only matters for the
     * rainbow hair type. For example, Eyebrow with 'brow01.png' gives 'eyebrow/brow01', Eyeshadow
     * with a null or empty name gives 'eyeshadow/none', and any type not listed gives null.
     */
    public static String getTemplatePath(APLMakeupAppProvide.APLResTemplateType aplResTemplateType, String templateName, String extension) {
        String templateDir = "none.ini";
        String cleanName;

        if (templateName != null && !TextUtils.isEmpty(templateName)) {
            cleanName = templateName;
        } else {
            cleanName = templateDir;
        }

        int dotIndex = cleanName.lastIndexOf('.');
        // Only the last dot counts, and a leading dot is kept: 'a.b.png' becomes 'a.b', while
        // '.hidden' stays '.hidden'.
        if(dotIndex > 0) {
            cleanName = cleanName.substring(0, dotIndex);
        }

        String path = null;

        StringBuilder pathBuilder = new StringBuilder();
        switch(aplResTemplateType) {
            case APLResTemplateType_HairDecoration:
                path = "hairdecoration/";
                break;

            case APLResTemplateType_Eyebrow:
                path = "eyebrow/";
                break;

            case APLResTemplateType_Eyeshadow:
                path = "eyeshadow/";
                break;

            case APLResTemplateType_Eyelash_Upper:
                path = "eyelash_upper/";
                break;

            case APLResTemplateType_Eyelash_Lower:
                path = "eyelash_lower/";
                break;

            case APLResTemplateType_Eyeline_Upper:
                path = "eyeline_upper/";
                break;

            case APLResTemplateType_Eyeline_Lower:
                path = "eyeline_lower/";
                break;

            case APLResTemplateType_IrisColor:
                path = "iriscolor/";
                break;

            case APLResTemplateType_ColorEyeline_Upper:
                path = "coloreyeline_upper/";
                break;

            case APLResTemplateType_ColorEyeline_Lower:
                path = "coloreyeline_lower/";
                break;

            case APLResTemplateType_Blush:
                path = "blush/";
                break;

            case APLResTemplateType_CatchLight:
                path = "catchlight/";
                break;

            case APLResTemplateType_FacePaint:
                path = "facepaint/";
                break;

            case APLResTemplateType_Wig:
                path = "hair/";
                break;

            case APLResTemplateType_HairColorNormal:
                // Normal hair colour returns at once with no subfolder, so 'red.png' gives
                // 'realhair/red'.
                pathBuilder.append("realhair/");
                return pathBuilder.append(cleanName).toString();

            case APLResTemplateType_FacePaint2:
                path = "fpaint/";
                break;

            case APLResTemplateType_HairColorRainbow:
                // A non-empty extension selects the plain 'realhair/' folder, as normal hair
                // colour does. A null or empty extension selects 'realhair/rainbow/'.
                if(!TextUtils.isEmpty(extension)) {
                    pathBuilder.append("realhair/");
                    return pathBuilder.append(cleanName).toString();
                }
                else {
                    path = "realhair/rainbow/";
                }
                break;

            case APLResTemplateType_FaceShape:
                path = "fpaint3d/";
                break;

            case APLResTemplateType_EyeshadowUpper:
                path = "eyeshadow_upper/";
                break;

            case APLResTemplateType_EyeshadowLower:
                path = "eyeshadow_lower/";
                break;

            case APLResTemplateType_GlitterUpper:
                path = "glitter_upper/";
                break;

            case APLResTemplateType_GlitterLower:
                path = "glitter_lower/";
                break;

            case APLResTemplateType_Spotlight2dSticker:
                path = "2dsticker/";
                break;

            case APLResTemplateType_Glitter:
                path = "glitter/";
                break;

            case APLResTemplateType_ContourLight:
                path = "contour_lighting/";
                break;

            case APLResTemplateType_ContourShadow:
                path = "contour_shadow/";
                break;

            case APLResTemplateType_Bronzer:
                path = "bronzer/";
                break;

            case APLResTemplateType_EyecolorConcealerLight:
                path = "eye_concealer/template/";
                break;

            case APLResTemplateType_LipTattoo:
                path = "liptattoo/";
                break;

            default:
                return null;
        }

        pathBuilder.append(path);
        pathBuilder.append(cleanName);
        return pathBuilder.toString();
    }

    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static MakeupConfigManager getInstance() {
        if(instance == null) {
            synchronized(MakeupConfigManager.class) {
                if(instance == null) {
                    instance = new MakeupConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Cuts the name at the first occurrence of '.jpg', '.png' or '.ini', chosen by suffix in that
     * order. Other names are returned unchanged, and a null or empty name returns an empty string.
     * 'x.png' gives 'x', and 'x.jpg.jpg' also gives 'x' because indexOf finds the first match.
     */
    public static String stripImageExtension(String name) {
        String result = "";
        if(!TextUtils.isEmpty(name)) {
            String imageExtension;
            if(name.endsWith(".jpg")) {
                imageExtension = ".jpg";
            } else if(name.endsWith(".png")) {
                imageExtension = ".png";
            } else {
                result = name;
                if(!name.endsWith(".ini")) {
                    return result;
                }

                imageExtension = ".ini";
            }

            result = name.substring(0, name.indexOf(imageExtension));
        }

        return result;
    }
}
