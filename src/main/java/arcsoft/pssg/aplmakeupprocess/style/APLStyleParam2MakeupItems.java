/*
 * Turns one style's bytes into a dictionary of makeup items keyed by item type. parseStyleWith
 * runs DataStyleParser once, then hands each parsed section to its own add method; a missing
 * section or a disabled effect adds nothing. The put helpers share the rules of when an item is
 * made: the effect must be enabled and, where one is needed, its template must be present.
 * Intensities come from the style, with a fallback to the configured default intensity for some
 * types, and colours are wrapped with their intensity by color. initialAdjust runs once, after
 * every section has been added.
 */
package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.aisg.dataprovider.Data2dStickerParam;
import arcsoft.aisg.dataprovider.DataBronzerParam;
import arcsoft.aisg.dataprovider.DataContourParam;
import arcsoft.aisg.dataprovider.DataEarringParam;
import arcsoft.aisg.dataprovider.DataEyecolorConcealerParam;
import arcsoft.aisg.dataprovider.DataFPaintParam;
import arcsoft.aisg.dataprovider.DataFaceShapeParam;
import arcsoft.aisg.dataprovider.DataFlawlessFaceParam;
import arcsoft.aisg.dataprovider.DataHairDecorationParam;
import arcsoft.aisg.dataprovider.DataHairParam;
import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.DataTextureStickParam;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLTemplateColorParamImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLColorTwiceIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamHairItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupEyebrowShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupFaceShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupLipItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupMultiTemplateItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupSingleAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorTwoIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateMultiColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTemplateInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTwiceAccessoryParamInfo;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a style's data (text or JSON, see DataStyleParser) into makeup items, one per effect the
 * style turns on. Disabled effects give no item.
 */
public class APLStyleParam2MakeupItems {

    /**
     * Null when the data cannot be parsed.
     */
    public static MakeupItemDictionary parseStyleWith(byte[] styleData, APLMakeupAppProvide.APLStyleParamDataFormat dataFormat) {
        // No data means no dictionary at all, unlike a style with every effect disabled, which
        // gives an empty one.
        if (styleData == null) {
            return null;
        }
        DataStyleParser parser = new DataStyleParser();
        // Only format value 1 selects text; a null format or any other value is read as JSON.
        DataStyleParser.DPByteDataFormat byteFormat = (dataFormat != null && dataFormat.getDataFormat() == 1)
                ? DataStyleParser.DPByteDataFormat.DPByteDataFormat_TxtData
                : DataStyleParser.DPByteDataFormat.DPByteDataFormat_JsonData;
        // A parse failure returns null before any item is built, so callers never get a partial
        // dictionary.
        if (!parser.parseStyleData(styleData, byteFormat)) {
            return null;
        }
        MakeupItemDictionary items = new MakeupItemDictionary();
        // Each add method tolerates a null section, so a style may carry any subset of sections.
        addFlawlessFaceItems(items, parser.getFlawlessFaceParam());
        addFPaintItem(items, parser.getFPaintParam());
        addHairItem(items, parser.getHairParam());
        addFaceShapeItem(items, parser.getFaceShapeParam());
        addContourItem(items, parser.getContourParam());
        addEyecolorConcealerItem(items, parser.getEyecolorConcealerParam());
        addBronzerItem(items, parser.getBronzerParam());
        add2dStickerItem(items, parser.get2dStickerParam());
        addTextureStickItem(items, parser.getTextureStickParam());
        addEarringItem(items, parser.getEarringParam());
        addHairDecorationItem(items, parser.getHairDecorationParam());
        // Called once after all sections are in, so it sees the full set of items.
        items.initialAdjust();
        return items;
    }

    private static int defaultIntensity(APLMakeupItemType itemType) {
        // Without a configured provider every default intensity is 0.
        APLMakeupAppProvide.APLMakeupDefaultIntensityConfig config = APLMakeupConfig.sharedInstance().defaultIntensityConfig;
        return config != null ? config.getDefaultIntensityByItemType(itemType) : 0;
    }

    /**
     * Pairs a colour value with its intensity in the colour parameter the items expect.
     */
    private static APLMakeupColorParamItemImpl color(int colorValue, int intensity) {
        APLMakeupColorParamItemImpl colorParam = new APLMakeupColorParamItemImpl();
        colorParam.initWithColorValue(colorValue, intensity);
        return colorParam;
    }

    /**
     * A disabled effect leaves the dictionary untouched rather than storing an item marked off.
     */
    private static void putIntensity(MakeupItemDictionary items, APLMakeupItemType itemType, boolean enable, int intensity) {
        if (enable) {
            items.put(itemType, APLMakeupIntensityItem.createWith(itemType, true, null, intensity));
        }
    }

    private static void putTemplateIntensity(MakeupItemDictionary items, APLMakeupItemType itemType, boolean enable, String tag,
                                             String template, int intensity) {
        // An enabled effect without a template also gives no item, since there is nothing to draw.
        if (enable && template != null) {
            items.put(itemType, APLMakeupTemplateIntensityItem.createTemplateIntensityItem(itemType, true, tag, template, intensity));
        }
    }

    private static void putTemplateMultiColor(MakeupItemDictionary items, APLMakeupItemType itemType, boolean enable, String tag,
                                              String template, int[] colors, int[] intensities) {
        // All four must be present; otherwise nothing is added.
        if (!enable || template == null || colors == null || intensities == null) {
            return;
        }
        ArrayList<APLMakeupColorParamItemImpl> colorParams = new ArrayList<APLMakeupColorParamItemImpl>();
        // Colours and intensities are paired by index up to the shorter array: 3 colours with 2
        // intensities give 2 colour parameters.
        for (int i = 0; i < colors.length && i < intensities.length; i++) {
            colorParams.add(color(colors[i], intensities[i]));
        }
        items.put(itemType, APLMakeupTemplateMultiColorItem.createWith(itemType, true, tag, template, colorParams));
    }

    private static void putTwiceTemplateColor(MakeupItemDictionary items, APLMakeupItemType itemType, String tag,
                                              boolean upperEnable, String upperTemplate, int upperColor, int upperIntensity,
                                              boolean lowerEnable, String lowerTemplate, int lowerColor, int lowerIntensity) {
        // The item exists when at least one side is on; the flags passed on still record which
        // sides the style enabled.
        if (!upperEnable && !lowerEnable) {
            return;
        }
        String upperEmpty = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType, "1");
        String lowerEmpty = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType, "0");
        // A side that is off, or on without a template, uses its blank template: upper on with
        // template T and lower off gives T for upper and the lower blank for lower.
        String finalUpper = (upperEnable && upperTemplate != null) ? upperTemplate : upperEmpty;
        String finalLower = (lowerEnable && lowerTemplate != null) ? lowerTemplate : lowerEmpty;
        // Only when both blank lookups also came back null is there nothing to draw on either
        // side, so no item is made.
        if (finalUpper == null && finalLower == null) {
            return;
        }
        // The upper colour is wrapped with its intensity, while the lower colour and intensity are
        // passed as plain values; missing blank identities are passed as empty strings.
        items.put(itemType, APLMakeupTwiceTemplateColorItem.createWith(itemType, upperEnable, lowerEnable, tag,
                finalUpper, finalLower, color(upperColor, upperIntensity),
                upperEmpty != null ? upperEmpty : "", lowerEmpty != null ? lowerEmpty : "",
                lowerColor, lowerIntensity));
    }

    private static void addFlawlessFaceItems(MakeupItemDictionary items, DataFlawlessFaceParam p) {
        if (p == null) {
            return;
        }
        // Effects with an intensity only.
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_SkinSoften, p.skinSoften_Enable, p.skinSoften_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_SkinWhiten, p.skinWhiten_Enable, p.skinWhiten_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_DeBlemish, p.deBlemish_Enable, p.deBlemish_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_DePouch, p.dePoush_Enable, p.dePoush_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_FaceSmile, p.faceSmile_Enable, p.faceSmile_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_TeethWhiten, p.teethWhiten_Enable, p.teethWhiten_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_Gloss, p.lipgloss_Enable, p.lipgloss_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_SuperGloss, p.supergloss_Enable, p.supergloss_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_LipMatte, p.lipMatte_Enable, p.lipMatte_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_LipPlump, p.lipPlump_Enable, p.lipPlump_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_MouthLengthen, p.mouthLengthen_Enable, p.mouthLengthen_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBrighten, p.eyeBrighten_Enable, p.eyeBrighten_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBig, p.eyeBig_Enable, p.eyeBig_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_FaceSlender, p.faceSlender_Enable, p.faceSlender_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_CheekUp, p.cheekUp_Enable, p.cheekUp_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseHigh, p.noseHigh_Enable, p.noseHigh_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_AntiShine, p.antiShine_Enable, p.antiShine_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_SkinGloss, p.skinGloss_Enable, p.skinGloss_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_LipPlumpDiffer, p.lipPlumpDiffer_Enable, p.lipPlumpDiffer_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_LyingSilkworm, p.lyingSilkworm_Enable, p.lyingSilkworm_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_CheekSlender, p.cheekSlender_Enable, p.cheekSlender_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_FaceShrink, p.faceShrink_Enable, p.faceShrink_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_FaceReshape, p.faceReshape_Enable, p.faceReshape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_FaceWidth, p.faceWidth_Enable, p.faceWidth_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeSize, p.eyeSize_Enable, p.eyeSize_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeWidth, p.eyeWidth_Enable, p.eyeWidth_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeHeight, p.eyeHeight_Enable, p.eyeHeight_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeDistance, p.eyeDistance_Enable, p.eyeDistance_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeSharpe, p.eyeSharpe_Enable, p.eyeSharpe_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_PupilBright, p.pupilBright_Enable, p.pupilBright_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseSlender, p.noseSlender_Enable, p.noseSlender_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeWhite, p.eyeWhite_Enable, p.eyeWhite_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_CheekSlenderShape, p.cheekSlenderShape_Enable, p.cheekSlenderShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_JawSlenderShape, p.jawSlenderShape_Enable, p.jawSlenderShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ChinSlenderShape, p.chinSlenderShape_Enable, p.chinSlenderShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseSizeShape, p.noseSizeShape_Enable, p.noseSizeShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseWidthShape, p.noseWidthShape_Enable, p.noseWidthShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseNarrowShape, p.noseNarrowShape_Enable, p.noseNarrowShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseLiftShape, p.noseLiftShape_Enable, p.noseLiftShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseTipShape, p.noseTipShape_Enable, p.noseTipShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseTopWidthShape, p.noseTopWidthShape_Enable, p.noseTopWidthShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeTiltShape, p.eyeTiltShape_Enable, p.eyeTiltShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBrowTiltShape, p.eyeBrowTiltShape_Enable, p.eyeBrowTiltShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBrowRaiseShape, p.eyeBrowRaiseShape_Enable, p.eyeBrowRaiseShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_SmirkShape, p.smirkShape_Enable, p.smirkShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ForeheadShape, p.foreheadShape_Enable, p.foreheadShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBrowLiftShape, p.eyeBrowLiftShape_Enable, p.eyeBrowLiftShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_EyeBrowShapeShape, p.eyeBrowShapeShape_Enable, p.eyeBrowShapeShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_NoseWingShape, p.noseWingShape_Enable, p.noseWingShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ForeheadShrinkShape, p.foreheadShrinkShape_Enable, p.foreheadShrinkShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ForeheadWidthShape, p.foreheadWidthShape_Enable, p.foreheadWidthShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ForeheadLengthen, p.foreheadLengthen_Enable, p.foreheadLengthen_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_JawLengthShape, p.jawLengthShape_Enable, p.jawLengthShape_Intensity);
        putIntensity(items, APLMakeupItemType.APLMakeupItemType_ChinLengthShape, p.chinLengthShape_Enable, p.chinLengthShape_Intensity);
        // This effect has no intensity in the style and is always added at full intensity 100.
        if (p.eyebrowRemoval_Enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_EyebrowRemoval,
                    APLMakeupIntensityItem.createWith(APLMakeupItemType.APLMakeupItemType_EyebrowRemoval, true, null, 100));
        }

        // Colour effects.
        if (p.foundation_Enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_Foundation, APLMakeupColorItem.createWith(APLMakeupItemType.APLMakeupItemType_Foundation,
                    true, p.foundationTag, color(p.foundation_Color, p.foundation_Intensity)));
        }
        if (p.lipstick_Enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_Lipstick, APLMakeupColorItem.createWith(APLMakeupItemType.APLMakeupItemType_Lipstick,
                    true, p.lipstickTag, color(p.lipstick_Color, p.lipstick_Intensity)));
        }
        if (p.eyebrowDye_Enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_EyebrowDye, APLMakeupColorItem.createWith(APLMakeupItemType.APLMakeupItemType_EyebrowDye,
                    true, null, color(p.eyebrowDye_Color, p.eyebrowDye_Intensity)));
        }
        if (p.lipLine_enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_LipLine, APLColorTwiceIntensityItem.createWith(APLMakeupItemType.APLMakeupItemType_LipLine,
                    true, p.lipLine_Tag, color(p.lipLine_Color, p.lipLine_Intensity), p.lipLine_Thick_Intensity));
        }
        if (p.lipGlitter_Enable) {
            // The style stores the lip type as an index into the enum; a negative or too large
            // index falls back to the unknown lip type instead of throwing.
            APLItemsEditSessionInterface.APLMakeupLipType[] lipTypes = APLItemsEditSessionInterface.APLMakeupLipType.values();
            APLItemsEditSessionInterface.APLMakeupLipType lipType = (p.lipGlitterType >= 0 && p.lipGlitterType < lipTypes.length)
                    ? lipTypes[p.lipGlitterType] : APLItemsEditSessionInterface.APLMakeupLipType.APLMakeupLipTypeUnknown;
            items.put(APLMakeupItemType.APLMakeupItemType_LipGlitter, APLMakeupLipItem.createWith(APLMakeupItemType.APLMakeupItemType_LipGlitter,
                    true, lipType, color(p.lipGlitter_Color, p.lipGlitter_Intensity)));
        }

        // Colour effects drawn with a template.
        if (p.irisColor_Enable && p.irisColor_Template != null) {
            items.put(APLMakeupItemType.APLMakeupItemType_IrisColor, APLMakeupTemplateColorItem.createWith(APLMakeupItemType.APLMakeupItemType_IrisColor,
                    true, p.irisColorTag, p.irisColor_Template, color(p.irisColor_Color, p.irisColor_Intensity)));
        }
        if (p.textureEyebrow_Enable && p.textureEyebrow_Template != null) {
            items.put(APLMakeupItemType.APLMakeupItemType_TextureEyebrow, APLMakeupTemplateColorItem.createWith(APLMakeupItemType.APLMakeupItemType_TextureEyebrow,
                    true, null, p.textureEyebrow_Template, color(p.textureEyebrow_Color, p.textureEyebrow_Intensity)));
        }
        if (p.eyebrow_Enable && p.eyebrow_Template != null) {
            // The thickness intensity is used only when its own flag is on; otherwise it is 0.
            int thick = p.eyebrow_Thick_Enable ? p.eyebrow_Thick_Intensity : 0;
            items.put(APLMakeupItemType.APLMakeupItemType_Eyebrow, APLMakeupTemplateColorTwoIntensityItem.createWith(APLMakeupItemType.APLMakeupItemType_Eyebrow,
                    true, p.eyebrowTag, p.eyebrow_Template, color(p.eyebrow_Color, p.eyebrow_Intensity), thick));
        }
        putTemplateMultiColor(items, APLMakeupItemType.APLMakeupItemType_Blush, p.blush_Enable, p.blushTag, p.blush_Template,
                p.blush_Color, p.blush_Intensity);
        // The same eyeshadow data is stored under the upper eyeshadow type when the style says an
        // upper layer exists, else under the plain eyeshadow type.
        putTemplateMultiColor(items, p.m_bExistShadowUpper ? APLMakeupItemType.APLMakeupItemType_EyeshadowUpper : APLMakeupItemType.APLMakeupItemType_Eyeshadow,
                p.eyeshadow_Enable, p.eyeshadowTag, p.eyeshadow_Template, p.eyeshadow_Color, p.eyeshadow_Intensity);
        putTemplateMultiColor(items, APLMakeupItemType.APLMakeupItemType_EyeshadowLower, p.eyeshadowlower_Enable, p.eyeshadowlowerTag,
                p.eyeshadowlower_Template, p.eyeshadowlower_Color, p.eyeshadowlower_Intensity);
        // Eyelash and eyeline each become one item holding an upper and a lower side, with blank
        // templates filling any side that is off.
        putTwiceTemplateColor(items, APLMakeupItemType.APLMakeupItemType_Eyelash, p.lashesTag,
                p.eyelash_Enable, p.upperEyelash_Template, p.eyelash_Color, p.eyelash_Intensity,
                p.lowerEyelash_Enable, p.lowerEyelash_Template, p.lowerEyelash_Color, p.lowerEyelash_Intensity);
        putTwiceTemplateColor(items, APLMakeupItemType.APLMakeupItemType_Eyeline, p.LinersTag,
                p.eyeline_Enable, p.upperEyeline_Template, p.eyeline_Color, p.eyeline_Intensity,
                p.lowerEyeline_Enable, p.lowerEyeline_Template, p.lowerEyeline_Color, p.lowerEyeline_Intensity);

        // Effects drawn with a template and an intensity.
        putTemplateIntensity(items, p.m_bExistGlitterUpper ? APLMakeupItemType.APLMakeupItemType_GlitterUpper : APLMakeupItemType.APLMakeupItemType_Glitter,
                p.glitter_Enable, p.glitterTag, p.glitter_Template, p.glitter_Intensity != null ? p.glitter_Intensity : 0);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_GlitterLower, p.glitterlower_Enable, p.glitterlower_Tag,
                p.glitterlower_Template, p.glitterlower_Intensity != null ? p.glitterlower_Intensity : 0);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_CatchLight, p.catchLight_Enable, p.catchLightTag,
                p.catchLight_Template, p.catchLight_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_FacePaint, p.facePaint_Enable, p.fp1Tag,
                p.facePaint_Template, p.facePaint_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_LipTattoo, p.lipTattoo_enable, p.lipTattooTag,
                p.lipTattoo_Template, p.lipTattoo_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_ColorLipstick, p.colorLipstick_enable, p.colorLipstickTag,
                p.colorLipstick_Template, p.colorLipstick_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_DoubleEyeLid, p.doubleEyeLid_Enable, null,
                p.doubleEyeLid_Template, p.doubleEyeLid_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_Reflection, p.reflection_Enable, null,
                p.reflection_Template, p.reflection_Intensity);
        // Upper and lower colour eyeline are separate item types sharing one tag, each with its
        // own enable flag and template.
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_ColorEyeline_Upper, p.colorEyeline_Enable, p.clrEyelineTag,
                p.upperColorEyeLine_Template, p.colorEyeline_Intensity);
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_ColorEyeline_Lower, p.lowerColorEyeline_Enable, p.clrEyelineTag,
                p.lowerColorEyeLine_Template, p.lowerColorEyeline_Intensity);

        // The eyebrow shape item carries three intensities and needs no template.
        if (p.eyebrowShape_Enable) {
            items.put(APLMakeupItemType.APLMakeupItemType_EyebrowShape, APLMakeupEyebrowShapeItem.createWith(APLMakeupItemType.APLMakeupItemType_EyebrowShape,
                    true, p.eyebrowWidthShape_Intensity, p.eyebrowLocateShape_Intensity, p.eyebrowLengthenShape_Intensity));
        }
    }

    private static void addFPaintItem(MakeupItemDictionary items, DataFPaintParam p) {
        if (p == null) {
            return;
        }
        // The second face paint section maps to its own item type, separate from the face paint in
        // the flawless face section.
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_FacePaint2, p.fPaint_Enable, p.fp2Tag, p.fPaint_Template, p.fPaint_Intensity);
    }

    /**
     * Colour types of the style: 1 normal, 2 rainbow, 3 bright rainbow, 4 highlights.
     */
    private static APLHairColor hairColorBy(int colorType, String colorTemplate) {
        // No template means no colour, whatever the colour type says.
        if (colorTemplate == null || colorTemplate.length() == 0) {
            return APLHairColor.clearHairColor();
        }
        switch (colorType) {
            case 1:
                return APLHairColor.normalHairColorWithTemplate(colorTemplate);
            case 2:
                return APLHairColor.rainbowNormalHairColorWith(colorTemplate);
            case 3:
                return APLHairColor.rainbowHairColorWithTemplate(colorTemplate);
            case 4:
                return APLHairColor.highLightsHairColorWith(colorTemplate);
            // Any other colour type also clears the colour.
            default:
                return APLHairColor.clearHairColor();
        }
    }

    private static void addHairItem(MakeupItemDictionary items, DataHairParam p) {
        if (p == null || !p.hair_Enable) {
            return;
        }
        APLItemsEditSessionInterface.APLMakeupHairType[] hairTypes = APLItemsEditSessionInterface.APLMakeupHairType.values();
        // The style's hair type indexes the enum; 0 and values beyond its end give no hair item.
        if (p.hair_Type <= 0 || p.hair_Type >= hairTypes.length) {
            return;
        }
        APLItemsEditSessionInterface.APLMakeupHairType hairType = hairTypes[p.hair_Type];
        // A missing hair intensity falls back to the configured default; a missing light intensity
        // becomes 0.
        int intensity = p.hair_Intensity != null ? p.hair_Intensity : defaultIntensity(APLMakeupItemType.APLMakeupItemType_Hair);
        int lightIntensity = p.hair_LightIntensity != null ? p.hair_LightIntensity : 0;
        APLMakeupColorParamHairItemImpl colorParam = APLMakeupColorParamHairItemImpl.createWith(
                hairColorBy(p.hair_ColorType, p.hair_Color_Template), intensity, lightIntensity);
        // Only the wig type keeps the style's template; for other hair types the template is
        // dropped.
        String template = hairType == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig ? p.hair_Template : null;
        items.put(APLMakeupItemType.APLMakeupItemType_Hair, APLMakeupHairItem.createWith(true, p.hairTag, hairType, template, colorParam, null));
    }

    private static void addFaceShapeItem(MakeupItemDictionary items, DataFaceShapeParam p) {
        if (p == null || !p.faceShape_Enable) {
            return;
        }
        // Face shape needs only its enable flag; model identity, tag, template and intensity are
        // passed on as parsed.
        items.put(APLMakeupItemType.APLMakeupItemType_FaceShape, APLMakeupFaceShapeItem.createWith(p.fsModelIdentity, true,
                p.faceShapeTag, p.faceShape_Template, p.faceShape_Intensity));
    }

    private static void putArea(HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> map, APLMakeupContourAreaType areaType,
                                String template, int colorValue, int intensity) {
        // Areas with a null or empty template are left out of the map rather than stored empty.
        if (template != null && template.length() > 0) {
            map.put(areaType, APLTemplateColorParamImpl.createWith(template, color(colorValue, intensity)));
        }
    }

    /**
     * Builds one side of a contour: up to four areas keyed by area type, each with its template
     * and colour; null area entries are skipped.
     */
    private static HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> contourMap(DataContourParam.ContourItemParam forehead,
                                                                                        DataContourParam.ContourItemParam cheek,
                                                                                        DataContourParam.ContourItemParam nose,
                                                                                        DataContourParam.ContourItemParam chin) {
        HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> map = new HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl>();
        if (forehead != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Forehead, forehead.m_template, forehead.m_color, forehead.m_intensity);
        }
        if (cheek != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Cheek, cheek.m_template, cheek.m_color, cheek.m_intensity);
        }
        if (nose != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Nose, nose.m_template, nose.m_color, nose.m_intensity);
        }
        if (chin != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Chin, chin.m_template, chin.m_color, chin.m_intensity);
        }
        return map;
    }

    /**
     * The same area layout as contourMap, for the concealer's own entry type.
     */
    private static HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> concealerMap(DataEyecolorConcealerParam.EyecolorConcealerItemParam forehead,
                                                                                          DataEyecolorConcealerParam.EyecolorConcealerItemParam cheek,
                                                                                          DataEyecolorConcealerParam.EyecolorConcealerItemParam nose,
                                                                                          DataEyecolorConcealerParam.EyecolorConcealerItemParam chin) {
        HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> map = new HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl>();
        if (forehead != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Forehead, forehead.m_template, forehead.m_color, forehead.m_intensity);
        }
        if (cheek != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Cheek, cheek.m_template, cheek.m_color, cheek.m_intensity);
        }
        if (nose != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Nose, nose.m_template, nose.m_color, nose.m_intensity);
        }
        if (chin != null) {
            putArea(map, APLMakeupContourAreaType.APLMakeupContourAreaType_Chin, chin.m_template, chin.m_color, chin.m_intensity);
        }
        return map;
    }

    private static void addContourItem(MakeupItemDictionary items, DataContourParam p) {
        if (p == null || !p.ACP_Enable) {
            return;
        }
        // Light and shadow each get their own area map; the item is built whenever the section is
        // enabled, but it is marked enabled only if one map has an area.
        items.put(APLMakeupItemType.APLMakeupItemType_Contour, APLTwiceMultiTemplateColorImplFactory.create(APLMakeupItemType.APLMakeupItemType_Contour,
                p.ACP_LightTag, p.ACP_ShadowTag,
                contourMap(p.lightForeheadParam, p.lightCheekParam, p.lightNoseParam, p.lightChinParam),
                contourMap(p.shadowForeheadParam, p.shadowCheekParam, p.shadowNoseParam, p.shadowChinParam)));
    }

    private static void addEyecolorConcealerItem(MakeupItemDictionary items, DataEyecolorConcealerParam p) {
        if (p == null || !p.ACP_Enable) {
            return;
        }
        // Built exactly like the contour item, from the concealer's light and shadow entries.
        items.put(APLMakeupItemType.APLMakeupItemType_EyecolorConcealer, APLTwiceMultiTemplateColorImplFactory.create(APLMakeupItemType.APLMakeupItemType_EyecolorConcealer,
                p.ACP_LightTag, p.ACP_ShadowTag,
                concealerMap(p.lightForeheadParam, p.lightCheekParam, p.lightNoseParam, p.lightChinParam),
                concealerMap(p.shadowForeheadParam, p.shadowCheekParam, p.shadowNoseParam, p.shadowChinParam)));
    }

    private static void addBronzerItem(MakeupItemDictionary items, DataBronzerParam p) {
        if (p == null || !p.ACP_Enable) {
            return;
        }
        // The bronzer has only a shadow side, so tags and the light map are null and its enabled
        // state rests on the shadow areas alone.
        items.put(APLMakeupItemType.APLMakeupItemType_Bronzer, APLTwiceMultiTemplateColorImplFactory.create(APLMakeupItemType.APLMakeupItemType_Bronzer,
                null, null, null,
                contourMap(p.shadowForeheadParam, p.shadowCheekParam, p.shadowNoseParam, p.shadowChinParam)));
    }

    private static void add2dStickerItem(MakeupItemDictionary items, Data2dStickerParam p) {
        if (p == null) {
            return;
        }
        // The style gives no intensity for this sticker, so the configured default is always used.
        putTemplateIntensity(items, APLMakeupItemType.APLMakeupItemType_Spotlight2dSticker, p.spotlight2dSticker_Enable, p.spotlight2dSticker_Tag,
                p.spotlight2dSticker_Template, defaultIntensity(APLMakeupItemType.APLMakeupItemType_Spotlight2dSticker));
    }

    private static void addTextureStickItem(MakeupItemDictionary items, DataTextureStickParam p) {
        if (p == null || !p.tstick_Enable || p.templateInfos == null) {
            return;
        }
        APLMakeupItemType itemType = APLMakeupItemType.APLMakeupItemType_TextureStick;
        // Every template in the list shares one blank identity for this item type.
        String emptyTemplate = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType);
        ArrayList<APLMakeupTemplateInfo> templateInfos = new ArrayList<APLMakeupTemplateInfo>();
        for (DataTextureStickParam.TemplateInfo info : p.templateInfos) {
            // Entries that are null or lack a template are skipped, and a missing intensity falls
            // back to the configured default.
            if (info == null || info.tstick_Template == null) {
                continue;
            }
            int intensity = info.tstick_Intensity != null ? info.tstick_Intensity : defaultIntensity(itemType);
            templateInfos.add(APLMakeupTemplateInfo.createWith(info.tstick_Template, emptyTemplate,
                    APLMakeupParamInfo.createWithDefualtParam(), intensity));
        }
        // A list where every entry was skipped gives no item.
        if (!templateInfos.isEmpty()) {
            items.put(itemType, APLMakeupMultiTemplateItem.createWith(itemType, true, null, templateInfos));
        }
    }

    private static void addEarringItem(MakeupItemDictionary items, DataEarringParam p) {
        if (p == null || !p.eEnable || p.eTemplate == null) {
            return;
        }
        APLMakeupItemType itemType = APLMakeupItemType.APLMakeupItemType_Earring;
        APLMakeupTwiceAccessoryParamInfo paramInfo = APLMakeupTwiceAccessoryParamInfo.createWithDefualtParam();
        // A standard size of 0 or below keeps the default paint size.
        if (p.eStandardSize > 0) {
            paramInfo = paramInfo.cloneWithStandardPaintSize(p.eStandardSize);
        }
        items.put(itemType, APLMakeupTwiceAccessoryItem.createWith(itemType, true, null, p.eTemplate,
                APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType), p.eIntensity, paramInfo));
    }

    private static void addHairDecorationItem(MakeupItemDictionary items, DataHairDecorationParam p) {
        if (p == null || !p.hEnable || p.hTemplate == null) {
            return;
        }
        APLMakeupItemType itemType = APLMakeupItemType.APLMakeupItemType_HairDecoration;
        // Only one template is used, paired with the blank identity for this type and default
        // parameters.
        APLMakeupTemplateInfo templateInfo = APLMakeupTemplateInfo.createWith(p.hTemplate,
                APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(itemType), APLMakeupParamInfo.createWithDefualtParam(), p.hIntensity);
        items.put(itemType, APLMakeupSingleAccessoryItem.createWith(itemType, true, null, templateInfo));
    }

    /**
     * The two-sided multi-template item of a parsed contour-like entry; enabled when either
     * side has a template.
     */
    private static class APLTwiceMultiTemplateColorImplFactory {
        /**
         * Used for contour, eye colour concealer and bronzer, which all split into light and
         * shadow area maps.
         */
        static arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl create(
                APLMakeupItemType itemType, String lightTag, String shadowTag,
                HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> lightMap,
                HashMap<APLMakeupContourAreaType, APLTemplateColorParamImpl> shadowMap) {
            // Either map may be null or empty; with both empty the item is created but disabled,
            // e.g. a bronzer whose four shadow areas all lack templates.
            boolean enabled = (lightMap != null && !lightMap.isEmpty()) || (shadowMap != null && !shadowMap.isEmpty());
            return arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl.createWith(itemType, enabled,
                    lightTag, shadowTag, lightMap, shadowMap);
        }
    }
}
