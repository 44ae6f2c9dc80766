/*
 * Copies makeup items into engine parameter objects. fillMakeupItem looks up each item type's base
 * field name in s_fieldNames and writes fields of APLFlawlessFaceParam through reflection, loading
 * template data from APLProcessParamDataCache. Fields the parameter class lacks are skipped
 * without error. fillFLFParamByStyleIntensity then rescales the int intensities already written,
 * so it belongs after all items have been filled. The remaining converters each read one item from
 * a MakeupItemDictionary and build a separate parameter object for the hair, 2D sticker or face
 * shape engine, returning null when the item is absent or invalid.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APL2DStickerParam;
import arcsoft.pssg.aplmakeupprocess.APLFaceShapeParameter;
import arcsoft.pssg.aplmakeupprocess.APLFlawlessFaceParam;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject;
import arcsoft.pssg.aplmakeupprocess.api.APLTemplateResContentRequest;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLColorTwiceIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupEyebrowShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupFaceShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupLipItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorTwoIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateMultiColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns makeup items into the parameter objects the engines take. Flawless-face items are
 * written into the APLFlawlessFaceParam fields named after the effect: "<name>_Enable",
 * "<name>_Intensity", "<name>_Color" and "<name>_Template".
 */
public class APLMakeupItemConverter {

    /**
     * Field name of each flawless-face effect.
     */
    private static final HashMap<APLMakeupItemType, String> s_fieldNames = new HashMap<APLMakeupItemType, String>();

    static {
        // Types missing from this map, such as hair, face shape and the 2D sticker, are skipped by
        // fillMakeupItem and reach their engines only through the convert methods.
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_SkinWhiten, "skinWhiten");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_SkinSoften, "skinSoften");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_DeBlemish, "deBlemish");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_DePouch, "dePoush");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Foundation, "foundation");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Blush, "blush");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FaceSmile, "faceSmile");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_TeethWhiten, "teethWhiten");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Lipstick, "lipstick");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Gloss, "lipgloss");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_SuperGloss, "supergloss");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipMatte, "lipMatte");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipPlump, "lipPlump");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_MouthLengthen, "mouthLengthen");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Eyeshadow, "eyeshadow");
        // EyeshadowUpper shares "eyeshadow" with Eyeshadow, and GlitterUpper shares "glitter" with
        // Glitter, so filling both types of a pair writes the same fields and the later call wins.
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeshadowUpper, "eyeshadow");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeshadowLower, "eyeshadowlower");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Glitter, "glitter");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_GlitterUpper, "glitter");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_GlitterLower, "glitterlower");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Eyelash, "eyelash");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Eyeline, "eyeline");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Eyebrow, "eyebrow");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_IrisColor, "irisColor");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBrighten, "eyeBrighten");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBig, "eyeBig");
        // The colour eyeline names are used for the enable and intensity fields; fillMakeupItem
        // swaps in fixed names for their template fields.
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ColorEyeline_Upper, "colorEyeline");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ColorEyeline_Lower, "lowerColorEyeline");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_CatchLight, "catchLight");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FaceSlender, "faceSlender");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_CheekUp, "cheekUp");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseHigh, "noseHigh");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FacePaint, "facePaint");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_AntiShine, "antiShine");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipTattoo, "lipTattoo");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ColorLipstick, "colorLipstick");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipLine, "lipLine");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipGlitter, "lipGlitter");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyebrowRemoval, "eyebrowRemoval");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_SkinGloss, "skinGloss");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LipPlumpDiffer, "lipPlumpDiffer");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_LyingSilkworm, "lyingSilkworm");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_CheekSlender, "cheekSlender");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FaceShrink, "faceShrink");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FaceReshape, "faceReshape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_FaceWidth, "faceWidth");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeSize, "eyeSize");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeWidth, "eyeWidth");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeHeight, "eyeHeight");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeDistance, "eyeDistance");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeSharpe, "eyeSharpe");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_PupilBright, "pupilBright");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseSlender, "noseSlender");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyebrowDye, "eyebrowDye");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_TextureEyebrow, "textureEyebrow");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_CheekSlenderShape, "cheekSlenderShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_JawSlenderShape, "jawSlenderShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ChinSlenderShape, "chinSlenderShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyebrowShape, "eyebrowShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseSizeShape, "noseSizeShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseWidthShape, "noseWidthShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseNarrowShape, "noseNarrowShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseLiftShape, "noseLiftShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseTipShape, "noseTipShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseTopWidthShape, "noseTopWidthShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeTiltShape, "eyeTiltShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBrowTiltShape, "eyeBrowTiltShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBrowRaiseShape, "eyeBrowRaiseShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_SmirkShape, "smirkShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ForeheadShape, "foreheadShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBrowLiftShape, "eyeBrowLiftShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeBrowShapeShape, "eyeBrowShapeShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_NoseWingShape, "noseWingShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ForeheadShrinkShape, "foreheadShrinkShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ForeheadWidthShape, "foreheadWidthShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ForeheadLengthen, "foreheadLengthen");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_JawLengthShape, "jawLengthShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_ChinLengthShape, "chinLengthShape");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_EyeWhite, "eyeWhite");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_DoubleEyeLid, "doubleEyeLid");
        s_fieldNames.put(APLMakeupItemType.APLMakeupItemType_Reflection, "reflection");
    }

    /**
     * Sets a field of the parameter object; false when it has no such field.
     */
    private static boolean setField(APLFlawlessFaceParam param, String name, Object value) {
        try {
            // getField finds public fields only, including inherited public ones; a missing or
            // non-public field gives NoSuchFieldException and so false.
            Field field = APLFlawlessFaceParam.class.getField(name);
            // Boxed values are unwrapped into primitive fields (Boolean into boolean, Integer into
            // int). A value the field's type cannot take makes Field.set throw
            // IllegalArgumentException, which is not caught here. IllegalAccessException, such as
            // for a final field, is printed and reported as false.
            field.set(param, value);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Object getField(APLFlawlessFaceParam param, String name) {
        try {
            // Any exception, including a missing field, yields null, so null cannot tell a missing
            // field from one that holds null.
            return APLFlawlessFaceParam.class.getField(name).get(param);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setEnable(APLFlawlessFaceParam param, String name, boolean enable) {
        // Tries "<name>_Enable" first and falls back to "<name>_enable". For example, "blush"
        // writes blush_Enable if it exists, otherwise blush_enable; if neither exists the param is
        // unchanged.
        if (!setField(param, name + "_Enable", enable)) {
            setField(param, name + "_enable", enable);
        }
    }

    private static UserData loadTemplate(APLMakeupItemType itemType, String side, String templateIdentity, String itemTag) {
        // With no identity, the null returned is still written by the caller, clearing the
        // template field when it exists.
        if (templateIdentity == null) {
            return null;
        }
        // side picks the resource kind: callers pass "1" for an upper or single template and "0"
        // for a lower one. Item types with no template kind give null.
        APLMakeupAppProvide.APLResTemplateType templateType = APLMakeupParamFactory.getResTemplateTypeByItemType(itemType, side);
        if (templateType == null) {
            return null;
        }
        // Loads through the shared cache, passing the item's extra tag along.
        return APLProcessParamDataCache.sharedInstance().loadResTemplateData(templateType, templateIdentity, itemTag);
    }

    /**
     * Writes one makeup item into the flawless-face parameters. Items of the other engines
     * (hair, contour, face paint, accessories, face shape) and unknown types change nothing.
     */
    public static void fillMakeupItem(APLMakeupItem item, APLFlawlessFaceParam param) {
        // A null item or param changes nothing.
        if (item == null || param == null) {
            return;
        }
        APLMakeupItemType itemType = item.itemType();
        String name = s_fieldNames.get(itemType);
        // Only types listed in s_fieldNames are written; any other type returns here untouched.
        if (name == null) {
            return;
        }
        String tag = item.extraTag();
        // Twice items are handled before the shared enable write below and return early, so their
        // enable flags come from isEnabled(true) and isEnabled(false) rather than isEnabled().
        if (item instanceof APLMakeupTwiceTemplateColorItem) {
            // Eyelash and eyeline: upper side in "<name>_*", lower side in "lower<Name>_*".
            APLMakeupTwiceTemplateColorItem twiceItem = (APLMakeupTwiceTemplateColorItem) item;
            String upperName = name;
            // For the name "eyelash" this gives lower fields "lowerEyelash_*" and the upper
            // template "upperEyelash_Template". The upper colour and intensity stay under
            // "eyelash_*".
            String lowerName = "lower" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            String upperTemplateName = "upper" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "_Template";
            setEnable(param, upperName, twiceItem.isEnabled(true));
            // The upper colour is read without a null check, so a twice item must always carry
            // one.
            setField(param, upperName + "_Color", twiceItem.colorParamItem(true).getColorValue());
            setField(param, upperName + "_Intensity", twiceItem.colorParamItem(true).getIntensity());
            setField(param, upperTemplateName, loadTemplate(itemType, "1", twiceItem.getTemplateIdentity(true), tag));
            APLMakeupColorParamItemImpl lowerColor = twiceItem.colorParamItem(false);
            setEnable(param, lowerName, twiceItem.isEnabled(false));
            // A missing lower colour leaves the lower colour and intensity fields at their earlier
            // values, but the lower enable flag and template are still written.
            if (lowerColor != null) {
                setField(param, lowerName + "_Color", lowerColor.getColorValue());
                setField(param, lowerName + "_Intensity", lowerColor.getIntensity());
            }
            setField(param, lowerName + "_Template", loadTemplate(itemType, "0", twiceItem.getTemplateIdentity(false), tag));
            return;
        }

        // Every remaining mapped item writes its enable flag, even when no later branch matches
        // it.
        setEnable(param, name, item.isEnabled());
        // The branches are tried in order, and only the first one that matches runs.
        if (item instanceof APLMakeupTemplateMultiColorItem) {
            APLMakeupTemplateMultiColorItem multiItem = (APLMakeupTemplateMultiColorItem) item;
            ArrayList<APLMakeupColorParamItemImpl> colors = multiItem.getColorParamItems();
            // Two colours, for example, give <name>_ColorNum 2, <name>_Color {c0, c1} and
            // <name>_Intensity {i0, i1}, in list order. An empty list writes count 0 and empty
            // arrays.
            int[] colorValues = new int[colors.size()];
            int[] intensities = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorValues[i] = colors.get(i).getColorValue();
                intensities[i] = colors.get(i).getIntensity();
            }
            setField(param, name + "_ColorNum", colors.size());
            setField(param, name + "_Color", colorValues);
            setField(param, name + "_Intensity", intensities);
            setField(param, name + "_Template", loadTemplate(itemType, "1", multiItem.getTemplateIdentity(), tag));
        } else if (item instanceof APLMakeupColorItem) {
            APLMakeupColorItem colorItem = (APLMakeupColorItem) item;
            setField(param, name + "_Color", colorItem.getColorValue());
            setField(param, name + "_Intensity", colorItem.getIntensity());
            // These checks are separate ifs, not else-ifs, so an item can match several of them
            // and gets the fields of each.
            if (item instanceof APLMakeupTemplateColorItem) {
                setField(param, name + "_Template", loadTemplate(itemType, "1", ((APLMakeupTemplateColorItem) item).getTemplateIdentity(), tag));
            }
            // An APLMakeupTemplateColorTwoIntensityItem is also an APLMakeupTemplateColorItem, so
            // it also gets the template above. Thickness 0 writes _Thick_Enable false with
            // intensity 0; thickness 35 writes true and 35.
            if (item instanceof APLMakeupTemplateColorTwoIntensityItem) {
                int thick = ((APLMakeupTemplateColorTwoIntensityItem) item).getThickIntensity();
                setField(param, name + "_Thick_Enable", thick != 0);
                setField(param, name + "_Thick_Intensity", thick);
            }
            if (item instanceof APLColorTwiceIntensityItem) {
                // This type writes only the thickness intensity, with no thick enable flag.
                setField(param, name + "_Thick_Intensity", ((APLColorTwiceIntensityItem) item).getThickIntensity());
            }
            if (item instanceof APLMakeupLipItem) {
                // The field name has no underscore, for example "lipstickType", and takes the enum
                // ordinal, so reordering the APLMakeupLipType constants changes the number
                // written.
                setField(param, name + "Type", ((APLMakeupLipItem) item).getLipType().ordinal());
            }
        } else if (item instanceof APLMakeupEyebrowShapeItem) {
            APLMakeupEyebrowShapeItem shapeItem = (APLMakeupEyebrowShapeItem) item;
            // Uses fixed field names; the mapped name only feeds the enable flag written above.
            setField(param, "eyebrowWidthShape_Intensity", shapeItem.getShapeWidthIntensity());
            setField(param, "eyebrowLocateShape_Intensity", shapeItem.getShapeLocateIntensity());
            setField(param, "eyebrowLengthenShape_Intensity", shapeItem.getShapeLengthenIntensity());
        } else if (item instanceof APLMakeupTemplateIntensityItem) {
            APLMakeupTemplateIntensityItem templateItem = (APLMakeupTemplateIntensityItem) item;
            setField(param, name + "_Intensity", templateItem.getIntensity());
            String templateField = name + "_Template";
            // The colour eyeline types keep their mapped names for intensity
            // ("colorEyeline_Intensity", "lowerColorEyeline_Intensity") but load into these fixed
            // template fields.
            if (itemType == APLMakeupItemType.APLMakeupItemType_ColorEyeline_Upper) {
                templateField = "upperColorEyeLine_Template";
            } else if (itemType == APLMakeupItemType.APLMakeupItemType_ColorEyeline_Lower) {
                templateField = "lowerColorEyeLine_Template";
            }
            setField(param, templateField, loadTemplate(itemType, "1", templateItem.getTemplateIdentity(), tag));
        } else if (item instanceof APLMakeupIntensityItem) {
            // Plain intensity items write only the enable flag and the intensity.
            setField(param, name + "_Intensity", ((APLMakeupIntensityItem) item).getIntensity());
        }
    }

    /**
     * Scales every single intensity of the parameters by the style intensity, as
     * APLMakeupConfig.calcIntensityByStyleIntensity does.
     */
    public static void fillFLFParamByStyleIntensity(APLMakeupIntensityItem styleIntensityItem, APLFlawlessFaceParam param) {
        // A null or disabled style item leaves every intensity as it is.
        if (styleIntensityItem == null || param == null || !styleIntensityItem.isEnabled()) {
            return;
        }
        int styleIntensity = styleIntensityItem.getIntensity();
        // Walks all public fields of the parameter class and keeps those whose names end in
        // "_Intensity"; names such as "<name>_Thick_Intensity" match too.
        for (Field field : APLFlawlessFaceParam.class.getFields()) {
            if (!field.getName().endsWith("_Intensity")) {
                continue;
            }
            try {
                // Only int and int[] fields are rescaled; fields of other types whose names end in
                // "_Intensity" are left alone.
                if (field.getType() == int.class) {
                    field.setInt(param, APLMakeupConfig.calcIntensityByStyleIntensity(styleIntensity, field.getInt(param)));
                } else if (field.getType() == int[].class) {
                    // Arrays are rescaled in place, so the arrays written by fillMakeupItem change
                    // too. Calling this twice scales twice, so it runs once, after all items are
                    // filled.
                    int[] values = (int[]) field.get(param);
                    if (values != null) {
                        for (int i = 0; i < values.length; i++) {
                            values[i] = APLMakeupConfig.calcIntensityByStyleIntensity(styleIntensity, values[i]);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be accessed is skipped after its trace is printed, and the
                // loop goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * The real hair colour of a valid real-hair item; null otherwise or when its colour
     * template cannot be loaded.
     */
    public static APLRealHairParameter convertRealHairParameter(MakeupItemDictionary makeupItems) {
        if (makeupItems == null) {
            return null;
        }
        // The item is looked up by the Hair type; anything other than a hair item stored there
        // gives null.
        APLMakeupItem item = makeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair);
        if (!(item instanceof APLMakeupHairItem)) {
            return null;
        }
        APLMakeupHairItem hairItem = (APLMakeupHairItem) item;
        // Needs a valid item whose hair type is real hair; other hair types get no parameter here.
        if (!hairItem.isValidParam() || hairItem.hairType() != APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair) {
            return null;
        }
        APLHairColor hairColor = hairItem.getHairColor();
        // The colour and mask images come from the cached hair colour template, loaded with the
        // item's extra tag.
        APLLRUCacheObject.APLLRUCacheItemHairColor colorTemplate = APLProcessParamDataCache.sharedInstance().loadHairColorTemplate(hairColor, hairItem.extraTag());
        if (colorTemplate == null) {
            return null;
        }
        APLRealHairParameter param = new APLRealHairParameter();
        param.hairColorType = hairColor.colorType();
        param.colorImage = colorTemplate.colorImageModel();
        param.colorAlphaImage = colorTemplate.maskImageModel();
        // Both intensities come from the hair item's colour settings.
        param.intensity = hairItem.colorParamItem().getIntensity();
        param.lightIntensity = hairItem.colorParamItem().getLightIntensity();
        return param;
    }

    /**
     * The 2D sticker of a valid sticker item, with its template's folder; null otherwise.
     */
    public static APL2DStickerParam convert2DStickerParamter(MakeupItemDictionary makeupItems) {
        if (makeupItems == null) {
            return null;
        }
        APLMakeupItem item = makeupItems.get(APLMakeupItemType.APLMakeupItemType_Spotlight2dSticker);
        // A template intensity item's isValidParam already requires a normal template, so the
        // identity used below names a real template.
        if (!(item instanceof APLMakeupTemplateIntensityItem) || !item.isValidParam()) {
            return null;
        }
        APLMakeupTemplateIntensityItem stickerItem = (APLMakeupTemplateIntensityItem) item;
        String templatePath = stickerItem.getTemplateIdentity();
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider != null) {
            // The resource folder is joined by plain concatenation with no separator added; for
            // example, "stickers/" and "star" give "stickers/star". With no provider or no folder,
            // the bare identity is used.
            String resDir = provider.getResDir(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Spotlight2dSticker);
            if (resDir != null) {
                templatePath = resDir + templatePath;
            }
        }
        return new APL2DStickerParam(templatePath, stickerItem.getIntensity());
    }

    /**
     * The 3D face paint of a valid face shape item with its template image; null otherwise.
     */
    public static APLFaceShapeParameter convertFaceShapeParameter(MakeupItemDictionary makeupItems) {
        if (makeupItems == null) {
            return null;
        }
        APLMakeupItem item = makeupItems.get(APLMakeupItemType.APLMakeupItemType_FaceShape);
        // An absent item, an item of another class or an invalid item gives null.
        if (!(item instanceof APLMakeupFaceShapeItem) || !item.isValidParam()) {
            return null;
        }
        APLMakeupFaceShapeItem faceShapeItem = (APLMakeupFaceShapeItem) item;
        RawImage templateImage = null;
        // The image is loaded only for a normal template, with a provider present and a response
        // of the face shape template type. Otherwise the image stays null and the parameter is
        // still created.
        if (faceShapeItem.isNormalTemplate()) {
            APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
            if (provider != null) {
                APLMakeupAppProvide.APLResContentResponse response = provider.loadResContentByRequest(
                        APLTemplateResContentRequest.templateResContentRequestWithFaceShapeTemplateIdentity(faceShapeItem.getTemplateIdentity(), faceShapeItem.extraTag()));
                if (response instanceof APLResContentResponseObject.APLFaceShapeTemplateResContentResponse) {
                    templateImage = ((APLResContentResponseObject.APLFaceShapeTemplateResContentResponse) response).bodyImage();
                }
            }
        }
        // Carries the model identity, template identity, tag, image (possibly null) and the item's
        // intensity.
        return APLFaceShapeParameter.createWith(faceShapeItem.modelIdentity(), faceShapeItem.getTemplateIdentity(),
                faceShapeItem.extraTag(), templateImage, faceShapeItem.getIntensity());
    }
}
