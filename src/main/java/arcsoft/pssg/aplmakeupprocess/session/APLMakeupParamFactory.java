/*
 * Looks up, for each makeup item type, the shape of its parameters, its template resource and its
 * edit session, and builds a few simple item kinds. getItemFormatTypeByItemType gives the
 * parameter shape. createMakeupEditSessionBy picks a dedicated session class for a few types; for
 * all other types it builds a generic session whose session type comes from that shape through
 * getEditSessionTypeByFormatType. getResTemplateTypeByItemType names a type's template resource,
 * and getEmptyTemplateIdentityByItemType turns it into the configured "no template" identity read
 * from the shared APLMakeupConfig. The lookups are static and keep no state; only the item
 * builders need the lazily created shared instance.
 */
package arcsoft.pssg.aplmakeupprocess.session;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APL3DFPEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLFoundationEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLLipstickUnionEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLMakeupItemEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLTwiceMultiTemplateColorEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLTwiceTemplateColorItemEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem.APLMakeupItemFormatType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceTemplateColorItem;

/**
 * Knows, for every makeup item type, how its parameters are shaped (its format type), which
 * template resource it uses and which edit session edits it, and builds the simple items.
 */
public class APLMakeupParamFactory {

    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully built factory.
     */
    private static volatile APLMakeupParamFactory s_instance;

    private APLMakeupParamFactory() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static APLMakeupParamFactory sharedInstance() {
        if (s_instance == null) {
            synchronized (APLMakeupParamFactory.class) {
                if (s_instance == null) {
                    s_instance = new APLMakeupParamFactory();
                }
            }
        }
        return s_instance;
    }

    /**
     * The shape of an item type's parameters, which is also the item class it is stored as.
     */
    public static APLMakeupItemFormatType getItemFormatTypeByItemType(APLMakeupItemType itemType) {
        // A null type is treated as unknown rather than reaching the switch, where it would throw.
        if (itemType == null) {
            return APLMakeupItemFormatType.APLMakeupItemFormatType_Unknown;
        }
        // Several unrelated types share one format. For every type without a dedicated session
        // class, the format also decides the generic edit session's type in
        // createMakeupEditSessionBy.
        switch (itemType) {
            case APLMakeupItemType_Foundation:
            case APLMakeupItemType_Lipstick:
            case APLMakeupItemType_EyebrowDye:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Color;
            case APLMakeupItemType_IrisColor:
            case APLMakeupItemType_TextureEyebrow:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TemplateColor;
            case APLMakeupItemType_Blush:
            case APLMakeupItemType_Eyeshadow:
            case APLMakeupItemType_EyeshadowUpper:
            case APLMakeupItemType_EyeshadowLower:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TemplateMultiColor;
            case APLMakeupItemType_Glitter:
            case APLMakeupItemType_GlitterUpper:
            case APLMakeupItemType_GlitterLower:
            case APLMakeupItemType_ColorEyeline_Upper:
            case APLMakeupItemType_ColorEyeline_Lower:
            case APLMakeupItemType_CatchLight:
            case APLMakeupItemType_FacePaint:
            case APLMakeupItemType_FacePaint2:
            case APLMakeupItemType_LipTattoo:
            case APLMakeupItemType_ColorLipstick:
            case APLMakeupItemType_DoubleEyeLid:
            case APLMakeupItemType_Reflection:
            case APLMakeupItemType_Spotlight2dSticker:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TemplateIntensity;
            case APLMakeupItemType_Eyelash:
            case APLMakeupItemType_Eyeline:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TwiceTemplateColor;
            case APLMakeupItemType_Eyebrow:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TemplateColorTwoIntensity;
            case APLMakeupItemType_Hair:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Hair;
            case APLMakeupItemType_Contour:
            case APLMakeupItemType_EyecolorConcealer:
            case APLMakeupItemType_Bronzer:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TwiceMultiTemplateColor;
            case APLMakeupItemType_LipLine:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_ColorTwoIntensity;
            case APLMakeupItemType_FaceShape:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_FaceShape;
            case APLMakeupItemType_Paint:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Paint;
            case APLMakeupItemType_TextureStick:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_MultiFacePaint;
            case APLMakeupItemType_Earring:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_TwiceAccessory;
            case APLMakeupItemType_EyebrowShape:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_EyebrowShape;
            case APLMakeupItemType_HairDecoration:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_SingleAccessory;
            case APLMakeupItemType_LipGlitter:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Lip;
            // These types are explicitly unknown. LipstickUnion still gets a dedicated session;
            // the others end with the Unknown session type. For example, MoleRemove gives the
            // Unknown format, which getEditSessionTypeByFormatType maps to the Unknown session
            // type.
            case APLMakeupItemType_Unknown:
            case APLMakeupItemType_MoleRemove:
            case APLMakeupItemType_LipstickUnion:
            case APLMakeupItemType_GlitterUpLow:
            case APLMakeupItemType_EyeShadowUpLow:
            case APLMakeupItemType_MultiColorEyeshadow:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Unknown;
            // Any type not named above, such as TeethWhiten, is a plain intensity item, so a type
            // added to the enum becomes Intensity unless it is listed here.
            default:
                return APLMakeupItemFormatType.APLMakeupItemFormatType_Intensity;
        }
    }

    /**
     * The template resource type of an item type; for eyelash and eyeline side "1" is the upper
     * and "0" the lower template. Null for types drawn without templates.
     */
    public static APLMakeupAppProvide.APLResTemplateType getResTemplateTypeByItemType(APLMakeupItemType itemType, String side) {
        if (itemType == null) {
            return null;
        }
        // Only "0" counts as lower; any other value, including null or "2", selects the upper
        // template. Only the eyelash and eyeline cases read it.
        boolean isLower = "0".equals(side);
        switch (itemType) {
            case APLMakeupItemType_Eyebrow:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyebrow;
            case APLMakeupItemType_Eyeshadow:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyeshadow;
            case APLMakeupItemType_EyeshadowUpper:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyeshadowUpper;
            case APLMakeupItemType_EyeshadowLower:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyeshadowLower;
            case APLMakeupItemType_MultiColorEyeshadow:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_MulitColorEyeshadow;
            case APLMakeupItemType_Glitter:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Glitter;
            case APLMakeupItemType_GlitterUpper:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_GlitterUpper;
            case APLMakeupItemType_GlitterLower:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_GlitterLower;
            // Example: Eyelash with side "0" gives Eyelash_Lower; with side "1" or null it gives
            // Eyelash_Upper.
            case APLMakeupItemType_Eyelash:
                return isLower ? APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyelash_Lower
                        : APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyelash_Upper;
            case APLMakeupItemType_Eyeline:
                return isLower ? APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyeline_Lower
                        : APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Eyeline_Upper;
            case APLMakeupItemType_ColorEyeline_Upper:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ColorEyeline_Upper;
            case APLMakeupItemType_ColorEyeline_Lower:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ColorEyeline_Lower;
            case APLMakeupItemType_DoubleEyeLid:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_DoubleEyeLid;
            case APLMakeupItemType_CatchLight:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_CatchLight;
            case APLMakeupItemType_IrisColor:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_IrisColor;
            case APLMakeupItemType_Blush:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Blush;
            case APLMakeupItemType_ColorLipstick:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ColorLipstick;
            case APLMakeupItemType_LipTattoo:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_LipTattoo;
            case APLMakeupItemType_TeethWhiten:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_TeethWhiten;
            case APLMakeupItemType_FacePaint:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FacePaint;
            case APLMakeupItemType_FacePaint2:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FacePaint2;
            case APLMakeupItemType_FaceShape:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FaceShape;
            case APLMakeupItemType_Hair:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Wig;
            case APLMakeupItemType_HairDecoration:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairDecoration;
            case APLMakeupItemType_Earring:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Earring;
            case APLMakeupItemType_TextureStick:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_TextureStick;
            case APLMakeupItemType_Spotlight2dSticker:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Spotlight2dSticker;
            case APLMakeupItemType_Bronzer:
                return APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Bronzer;
            // Types without a template resource here, such as Foundation or Lipstick, give null,
            // and getEmptyTemplateIdentityByItemType then returns null too.
            default:
                return null;
        }
    }

    /**
     * Uses side "1", so for eyelash and eyeline this yields the upper template's empty identity.
     */
    public static String getEmptyTemplateIdentityByItemType(APLMakeupItemType itemType) {
        return getEmptyTemplateIdentityByItemType(itemType, "1");
    }

    /**
     * The configured "no template" identity of the item type's template resource; null when the
     * type has no template or no config is set.
     */
    public static String getEmptyTemplateIdentityByItemType(APLMakeupItemType itemType, String side) {
        // The template type and the config are both read on every call, so a config set later on
        // the shared APLMakeupConfig takes effect at once.
        APLMakeupAppProvide.APLResTemplateType templateType = getResTemplateTypeByItemType(itemType, side);
        APLMakeupAppProvide.APLMakeupTemplateIdentityConfig config = APLMakeupConfig.sharedInstance().templateIdentityConfig;
        if (templateType == null || config == null) {
            return null;
        }
        return config.getEmptyTemplateIdentityByType(templateType);
    }

    /**
     * The edit session for an item type, attached to dataOperation.
     */
    public static APLMakeupItemEditSession createMakeupEditSessionBy(APLMakeupItemType itemType,
                                                                    APLMakeupItemEditSessionImpl.APLMakeupItemEditSessionDataOperation dataOperation) {
        // A null type gets no session at all, so callers must handle a null result.
        if (itemType == null) {
            return null;
        }
        APLMakeupItemEditSessionImpl session;
        // These cases use dedicated session classes. Every other type, including the
        // Unknown-format ones, gets a generic session.
        switch (itemType) {
            case APLMakeupItemType_Foundation:
                session = APLFoundationEditSessionImpl.createWith(itemType);
                break;
            case APLMakeupItemType_Lipstick:
            case APLMakeupItemType_LipstickUnion:
                session = APLLipstickUnionEditSessionImpl.createWith();
                break;
            case APLMakeupItemType_FaceShape:
                session = APL3DFPEditSessionImpl.createWith();
                break;
            case APLMakeupItemType_Contour:
            case APLMakeupItemType_EyecolorConcealer:
            case APLMakeupItemType_Bronzer:
                session = APLTwiceMultiTemplateColorEditSessionImpl.createWith(itemType);
                break;
            case APLMakeupItemType_Eyelash:
            case APLMakeupItemType_Eyeline:
                session = APLTwiceTemplateColorItemEditSessionImpl.createWith(itemType);
                break;
            default:
                session = new APLMakeupItemEditSessionImpl();
                // The generic session's type is derived from the format. For example, Blush gives
                // the TemplateMultiColor format, which maps to the TemplateMultiColor session
                // type; Glitter gives TemplateIntensity at both steps.
                session.baseInitWith(itemType, getEditSessionTypeByFormatType(getItemFormatTypeByItemType(itemType)));
                break;
        }
        // If a dedicated creator returns null, null is returned and no delegate is set.
        if (session != null) {
            session.setDelegate(dataOperation);
        }
        return session;
    }

    /**
     * Its argument always comes from getItemFormatTypeByItemType, where every branch returns a
     * constant, so this switch never receives null. Formats without a case here, such as Paint or
     * Unknown, give the Unknown session type.
     */
    private static APLMakeupItemEditSession.APLMakeupItemEditSessionType getEditSessionTypeByFormatType(APLMakeupItemFormatType formatType) {
        switch (formatType) {
            case APLMakeupItemFormatType_Intensity:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Intensity;
            case APLMakeupItemFormatType_Color:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Color;
            case APLMakeupItemFormatType_TemplateColor:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TemplateColor;
            case APLMakeupItemFormatType_TemplateMultiColor:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TemplateMultiColor;
            case APLMakeupItemFormatType_TemplateIntensity:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TemplateIntensity;
            case APLMakeupItemFormatType_TwiceTemplateColor:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TwiceTemplateColor;
            case APLMakeupItemFormatType_TemplateColorTwoIntensity:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TemplateColorTwoIntensity;
            case APLMakeupItemFormatType_Hair:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Hair;
            case APLMakeupItemFormatType_TwiceMultiTemplateColor:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TwiceMultiTemplateColor;
            case APLMakeupItemFormatType_ColorTwoIntensity:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_ColorTwoIntensity;
            case APLMakeupItemFormatType_FaceShape:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_3DFacePaint;
            case APLMakeupItemFormatType_MultiFacePaint:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_MultiTemplateIntensity;
            case APLMakeupItemFormatType_TwiceAccessory:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_TwiceAccessory;
            case APLMakeupItemFormatType_SingleAccessory:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_SingleAccessory;
            case APLMakeupItemFormatType_EyebrowShape:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_EyebrowShape;
            case APLMakeupItemFormatType_Lip:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Lip;
            default:
                return APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_Unknown;
        }
    }

    /**
     * Passes true and null in the positions where createMakeupColorItem passes isEnabled and
     * extraTag.
     */
    public APLMakeupIntensityItem createMakeupIntensityItem(APLMakeupItemType itemType, int intensity) {
        return APLMakeupIntensityItem.createWith(itemType, true, null, intensity);
    }

    public APLMakeupColorItem createMakeupColorItem(APLMakeupItemType itemType, boolean isEnabled, String extraTag, int colorValue, int intensity) {
        // The colour and its intensity go into a parameter object first, and the item wraps that
        // object.
        APLMakeupColorParamItemImpl colorParamItem = new APLMakeupColorParamItemImpl();
        colorParamItem.initWithColorValue(colorValue, intensity);
        return APLMakeupColorItem.createWith(itemType, isEnabled, extraTag, colorParamItem);
    }

    /**
     * colorParamItem is the upper colour; lowerColorValue and lowerIntensity the lower one.
     */
    public APLMakeupTwiceTemplateColorItem createMakeupTwiceTemplateColorItem(APLMakeupItemType itemType, boolean upperEnabled, boolean lowerEnabled,
                                                                              String extraTag, String upperTemplateIdentity, String lowerTemplateIdentity,
                                                                              APLMakeupColorParamItemImpl colorParamItem, int lowerColorValue, int lowerIntensity) {
        // Returns null when there is no upper colour or when neither side has a template; one
        // side's identity alone may be null.
        if (colorParamItem == null || (upperTemplateIdentity == null && lowerTemplateIdentity == null)) {
            return null;
        }
        // Both empty identities are looked up here from the item type, "1" for upper and "0" for
        // lower, so callers pass only the chosen identities.
        return APLMakeupTwiceTemplateColorItem.createWith(itemType, upperEnabled, lowerEnabled, extraTag,
                upperTemplateIdentity, lowerTemplateIdentity, colorParamItem,
                getEmptyTemplateIdentityByItemType(itemType, "1"), getEmptyTemplateIdentityByItemType(itemType, "0"),
                lowerColorValue, lowerIntensity);
    }
}
