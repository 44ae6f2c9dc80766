/*
 * Groups the enums and edit-session interfaces through which a caller reads and changes single
 * makeup items. Each session interface extends APLMakeupItemEditSession and adds getters and
 * setters for its item's template, colour and intensity. Contour sessions keep a current area type
 * and a current operating context, chosen with setCurOperateAreaType and selectCurOperateContext.
 * Twice-template sessions keep a choice of whether the upper template is selected, set with
 * selectUpperTemplate. All these setters and clearers return a boolean.
 */
package arcsoft.pssg.aplmakeupprocess.api;

/**
 * Types and edit-session interfaces for the individual makeup items.
 */
public class APLItemsEditSessionInterface {

    /**
     * Lists the face areas a contour template can be drawn on; APLContourParameter tags each
     * template with one of these.
     */
    public enum APLMakeupContourAreaType {
        APLMakeupContourAreaType_Unknown,
        APLMakeupContourAreaType_Forehead,
        APLMakeupContourAreaType_Cheek,
        APLMakeupContourAreaType_Nose,
        APLMakeupContourAreaType_Chin,
    }

    public enum APLFoundationType {
        APLFoundationTypeNormal,
        APLFoundationTypeMatte,
        APLFoundationTypeDewy,
        APLFoundationTypeCushion,
    }

    public enum APLMakeupLipType {
        APLMakeupLipTypeUnknown,
        APLMakeupLipTypeStain,
        APLMakeupLipTypeMatte,
        APLMakeupLipTypeGloss,
        APLMakeupLipTypeSupperGloss,
        APLMakeupLipTypeShimmer,
        APLMakeupLipTypeMetallic,
    }

    /**
     * The ordinal is the style's hair Type: 0 none, 1 real hair, 2 wig.
     */
    public enum APLMakeupHairType {
        APLMakeupHairType_None,
        APLMakeupHairType_RealHair,
        APLMakeupHairType_Wig,
    }

    /**
     * A colour with its intensity.
     */
    public interface APLMakeupColorParamItem {
        /**
         * Returns the colour as an int value, paired with the intensity below.
         */
        int getColorValue();

        int getIntensity();
    }

    public interface APL3DFacePaintEditSession extends APLMakeupItemEditSession {
        boolean clearTemplate();

        String getTemplateIdentity();

        boolean isNormalTemplate();
    }

    public interface APLFoundationEditSession extends APLMakeupItemEditSession {
        boolean setModalIntensity(int newIntensity, int intensity);
    }

    public interface APLLipstickUnionEditSession extends APLMakeupItemEditSession {
    }

    public interface APLContourTemplateColorEditSession extends APLMakeupItemEditSession {
        boolean clearColor();

        boolean clearCurContextAllTemplate();

        boolean clearTemplate();

        int getColorValue();

        APLMakeupContourAreaType getCurOperateAreaType();

        int getIntensity();

        String getTemplateIdentity();

        boolean isNormalColor();

        boolean isNormalTemplate();

        boolean isSelectLightTemplate();

        /**
         * The boolean chooses between two operating contexts, with true picking the first;
         * isSelectLightTemplate reports the current state.
         */
        void selectCurOperateContext(boolean selectFirst);

        boolean setColorValue(int colorValue);

        /**
         * Sets the area that later operations use; getCurOperateAreaType reads it back.
         */
        boolean setCurOperateAreaType(APLMakeupContourAreaType areaType);

        boolean setIntensity(int intensity);

        boolean setTemplateIdentity(String templateIdentity);

        /**
         * This overload sets the template and its colour in one call instead of two.
         */
        boolean setTemplateIdentity(String templateIdentity, int colorValue);
    }

    public interface APLTwiceTemplateColorItemEditSession extends APLMakeupItemEditSession {
        boolean clearColor();

        boolean clearTemplate();

        int getColorValue();

        int getIntensity();

        String getTemplateIdentity();

        boolean isNormalColor();

        boolean isNormalTemplate();

        boolean isSelectUpperTemplate();

        /**
         * Records whether the upper template is selected; isSelectUpperTemplate reads this choice
         * back.
         */
        void selectUpperTemplate(boolean selectUpperTemplate);

        boolean setColorValue(int colorValue);

        boolean setIntensity(int intensity);

        boolean setTemplateIdentity(String templateIdentity);
    }
}
