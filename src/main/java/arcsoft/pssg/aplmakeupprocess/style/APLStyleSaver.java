/*
 * Serializes a dictionary of makeup items into a JSON style document and returns it as bytes.
 * saveStyleWithMakeupItems walks the dictionary's items and passes each one whose parameters are
 * valid to convertItem2Json, which picks a top-level key from the item type and a layout from the
 * item's format type. All entries go into one shared JSONObject. Most items produce one entry
 * under their key, but some formats also write suffixed sibling keys (Thick, Light, Shadow)
 * directly, and the upper and lower color eyeliner items merge into a single entry. The small save
 * helpers swallow any exception from a put, so a field that cannot be stored is simply left out.
 */
package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLTemplateColorParamImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLColorTwiceIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupEyebrowShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupLipItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupMultiTemplateItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupSingleAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateColorTwoIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateMultiColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceTemplateColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTemplateInfo;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;



import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; it keeps no fields, so its output depends only on the
 * dictionary passed to saveStyleWithMakeupItems.
 */
public class APLStyleSaver {
    /**
     * Stores a boolean under the key. Any exception from the put is swallowed, so a failed write
     * leaves the key absent rather than aborting the whole item.
     */
    private static void saveBoolJson(JSONObject entry, String key, boolean value) {
        try {
            entry.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Takes a float even though its callers pass ints, enum ordinals and one float constant. Int
     * arguments are widened to float first, which is exact only for magnitudes up to 16,777,216.
     * Exceptions are swallowed like the other helpers.
     */
    private static void saveIntJson(JSONObject entry, String key, float value) {
        try {
            entry.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the color as text built with the pattern "#%06x". Under the usual format-string
     * rules, 0xff8800 gives "#ff8800" and a small value such as 0x80 is zero-padded to "#000080".
     * No alpha bits are masked off here.
     */
    private static void saveColorJson(JSONObject entry, String key, int value) {
        try {
            entry.put(key, DataStyleParser.ENStrFormat("#%06x", Integer.valueOf(value)));
        } catch (Exception e) {
        }
    }

    /**
     * Used for template identities inside visual entries. With org.json, a null value leaves no
     * key in the entry.
     */
    private static void saveStringJson(JSONObject entry, String key, String value) {
        try {
            entry.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Uses putOpt, which in org.json does nothing when the key or value is null. A null template
     * identity or nested object is therefore omitted silently instead of raising an error.
     */
    private static void saveObjectJson(JSONObject entry, String key, Object value) {
        try {
            entry.putOpt(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Parses an item's extra tag text into a JSON object. It returns null both for a null string
     * and for text that is not a JSON object, and callers then skip the "Tag" field.
     */
    private static JSONObject jsonObjFrom(String str) {
        JSONObject result = null;
        if (str != null) {
            try {
                result = new JSONObject(str);
                return result;
            } catch (JSONException e) {
                return result;
            }
        }
        return null;
    }

    /**
     * Appends one {Intensity, Template} element to a Visual array. It is used only by the multi
     * face paint layout.
     */
    private static void saveTemplateInt2Array(JSONArray array, String templateId, int intensity) {
        JSONObject entry = new JSONObject();
        saveIntJson(entry, "Intensity", intensity);
        saveStringJson(entry, "Template", templateId);
        array.put(entry);
    }

    /**
     * Appends one {Intensity, Color} element, the common single-color Visual shape. It is used by
     * most color layouts even when the array holds just this one element.
     */
    private static void saveColorInt2Array(JSONArray array, int color, int intensity) {
        JSONObject entry = new JSONObject();
        saveIntJson(entry, "Intensity", intensity);
        saveColorJson(entry, "Color", color);
        array.put(entry);
    }

    /**
     * Appends a contour element {Intensity, Color, Area, Template}, where Area is the code
     * returned by getAreaValueByType.
     */
    private static void saveAreaTemplateColorInt2Array(JSONArray array, String templateId, int area, int color, int intensity) {
        JSONObject entry = new JSONObject();
        saveIntJson(entry, "Intensity", intensity);
        saveColorJson(entry, "Color", color);
        saveIntJson(entry, "Area", area);
        saveStringJson(entry, "Template", templateId);
        array.put(entry);
    }

    /**
     * Maps the four contour areas to codes 1 to 4, from forehead through chin. Any other value,
     * including null (equals(null) is false), yields -1, and the contour loops skip those entries.
     */
    private static int getAreaValueByType(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType) {
        if (APLItemsEditSessionInterface.APLMakeupContourAreaType.APLMakeupContourAreaType_Forehead.equals(areaType)) {
            return 1;
        }
        if (APLItemsEditSessionInterface.APLMakeupContourAreaType.APLMakeupContourAreaType_Cheek.equals(areaType)) {
            return 2;
        }
        if (APLItemsEditSessionInterface.APLMakeupContourAreaType.APLMakeupContourAreaType_Nose.equals(areaType)) {
            return 3;
        }
        if (APLItemsEditSessionInterface.APLMakeupContourAreaType.APLMakeupContourAreaType_Chin.equals(areaType)) {
            return 4;
        }
        return -1;
    }

    /**
     * Returns the top-level JSON key for an item type. The two color eyeliner types set nothing in
     * their cases, so they both keep the initial value and share one key; convertItem2Json relies
     * on that sharing to merge their Up and Down parts. A null item type would make the switch
     * throw.
     */
    private static String getMakeupItemJsonKey(APLMakeupItem item) {
        // This initial value is the key used only by the two color eyeliner cases below; every
        // other listed case overwrites it.
        String info = "CEyeLiner";
        switch (item.itemType()) {
            case APLMakeupItemType_SkinWhiten:
                info = "Whiten";
                break;
            case APLMakeupItemType_SkinSoften:
                info = "Soft";
                break;
            case APLMakeupItemType_DeBlemish:
                info = "Blemishes";
                break;
            case APLMakeupItemType_DePouch:
                info = "Circles";
                break;
            case APLMakeupItemType_Foundation:
                info = "Foundation";
                break;
            case APLMakeupItemType_Blush:
                info = "Blush";
                break;
            case APLMakeupItemType_FaceSmile:
                info = "Smile";
                break;
            case APLMakeupItemType_TeethWhiten:
                info = "Teeth";
                break;
            case APLMakeupItemType_Lipstick:
                info = "Lipstick";
                break;
            case APLMakeupItemType_Gloss:
                info = "Gloss";
                break;
            case APLMakeupItemType_SuperGloss:
                info = "SuperGloss";
                break;
            case APLMakeupItemType_LipPlump:
                info = "LipPlump";
                break;
            case APLMakeupItemType_MouthLengthen:
                info = "MouthAdjust";
                break;
            case APLMakeupItemType_Eyeshadow:
                info = "Shadow";
                break;
            case APLMakeupItemType_EyeshadowUpper:
                info = "ShadowUpper";
                break;
            case APLMakeupItemType_EyeshadowLower:
                info = "ShadowLower";
                break;
            case APLMakeupItemType_Glitter:
                info = "Glitter";
                break;
            case APLMakeupItemType_GlitterUpper:
                info = "GlitterUpper";
                break;
            case APLMakeupItemType_GlitterLower:
                info = "GlitterLower";
                break;
            case APLMakeupItemType_Eyelash:
                info = "Lashes";
                break;
            case APLMakeupItemType_Eyeline:
                info = "Liners";
                break;
            case APLMakeupItemType_Eyebrow:
                info = "Eyebrow";
                break;
            case APLMakeupItemType_IrisColor:
                info = "Color";
                break;
            case APLMakeupItemType_EyeBrighten:
                info = "Brighten";
                break;
            case APLMakeupItemType_EyeBig:
                info = "Enlarge";
                break;
            case APLMakeupItemType_CatchLight:
                info = "CatchLight";
                break;
            case APLMakeupItemType_FaceSlender:
                info = "Slim";
                break;
            case APLMakeupItemType_CheekUp:
                info = "CheekUp";
                break;
            case APLMakeupItemType_NoseHigh:
                info = "Nose";
                break;
            case APLMakeupItemType_FacePaint:
                info = "FacePaint";
                break;
            case APLMakeupItemType_AntiShine:
                info = "AntiShine";
                break;
            case APLMakeupItemType_FacePaint2:
                info = "FPaint";
                break;
            // Upper and lower color eyeliner share the default key
            case APLMakeupItemType_ColorEyeline_Lower:
                break;
            case APLMakeupItemType_ColorEyeline_Upper:
                break;
            case APLMakeupItemType_Hair:
                info = "Hair2";
                break;
            case APLMakeupItemType_LipTattoo:
                info = "LipTattoo";
                break;
            case APLMakeupItemType_FaceShape:
                info = "FaceShape";
                break;
            case APLMakeupItemType_LipLine:
                info = "LipLine";
                break;
            case APLMakeupItemType_LipMatte:
                info = "LipMatte";
                break;
            case APLMakeupItemType_EyecolorConcealer:
                info = "EyeColorConcealer";
                break;
            case APLMakeupItemType_Contour:
                info = "Contour";
                break;
            case APLMakeupItemType_TextureStick:
                info = "TextureStick";
                break;
            case APLMakeupItemType_Earring:
                info = "Earring";
                break;
            case APLMakeupItemType_SkinGloss:
                info = "SkinGloss";
                break;
            case APLMakeupItemType_LipPlumpDiffer:
                info = "LipPlumpDiffer";
                break;
            case APLMakeupItemType_LyingSilkworm:
                info = "LyingSilkworm";
                break;
            case APLMakeupItemType_CheekSlender:
                info = "CheekSlender";
                break;
            case APLMakeupItemType_FaceShrink:
                info = "FaceShrink";
                break;
            case APLMakeupItemType_FaceReshape:
                info = "FaceReshape";
                break;
            case APLMakeupItemType_FaceWidth:
                info = "FaceWidth";
                break;
            case APLMakeupItemType_EyeSize:
                info = "EyeSize";
                break;
            case APLMakeupItemType_EyeWidth:
                info = "EyeWidth";
                break;
            case APLMakeupItemType_EyeHeight:
                info = "EyeHeight";
                break;
            case APLMakeupItemType_EyeDistance:
                info = "EyeDistance";
                break;
            case APLMakeupItemType_EyeSharpe:
                info = "EyeSharp";
                break;
            case APLMakeupItemType_PupilBright:
                info = "PupilBright";
                break;
            case APLMakeupItemType_NoseSlender:
                info = "NoseSlender";
                break;
            case APLMakeupItemType_DoubleEyeLid:
                info = "DoubleEyeLid";
                break;
            case APLMakeupItemType_EyebrowRemoval:
                info = "EyebrowRemoval";
                break;
            case APLMakeupItemType_EyebrowDye:
                info = "EyebrowDye";
                break;
            case APLMakeupItemType_TextureEyebrow:
                info = "TextureEyebrow";
                break;
            case APLMakeupItemType_CheekSlenderShape:
                info = "CheekSlenderShape";
                break;
            case APLMakeupItemType_JawSlenderShape:
                info = "JawSlenderShape";
                break;
            case APLMakeupItemType_ChinSlenderShape:
                info = "ChinSlenderShape";
                break;
            case APLMakeupItemType_EyebrowShape:
                info = "EyebrowAdjust";
                break;
            case APLMakeupItemType_NoseSizeShape:
                info = "NoseSizeShape";
                break;
            case APLMakeupItemType_NoseWidthShape:
                info = "NoseWidthShape";
                break;
            case APLMakeupItemType_NoseNarrowShape:
                info = "NoseNarrowShape";
                break;
            case APLMakeupItemType_NoseLiftShape:
                info = "NoseLiftShape";
                break;
            case APLMakeupItemType_NoseTipShape:
                info = "NoseTipShape";
                break;
            case APLMakeupItemType_NoseTopWidthShape:
                info = "NoseTopWidthShape";
                break;
            case APLMakeupItemType_EyeTiltShape:
                info = "EyeTiltShape";
                break;
            case APLMakeupItemType_EyeBrowTiltShape:
                info = "EyeBrowTiltShape";
                break;
            case APLMakeupItemType_EyeBrowRaiseShape:
                info = "EyeBrowRaiseShape";
                break;
            case APLMakeupItemType_SmirkShape:
                info = "SmirkShape";
                break;
            case APLMakeupItemType_ForeheadShape:
                info = "ForeheadShape";
                break;
            case APLMakeupItemType_EyeBrowLiftShape:
                info = "EyeBrowLiftShape";
                break;
            case APLMakeupItemType_EyeBrowShapeShape:
                info = "EyeBrowShapeShape";
                break;
            case APLMakeupItemType_NoseWingShape:
                info = "NoseWingShape";
                break;
            case APLMakeupItemType_ForeheadShrinkShape:
                info = "ForeheadShrinkShape";
                break;
            case APLMakeupItemType_ForeheadWidthShape:
                info = "ForeheadWidthShape";
                break;
            case APLMakeupItemType_ForeheadLengthen:
                info = "ForeheadLengthen";
                break;
            case APLMakeupItemType_JawLengthShape:
                info = "JawLengthShape";
                break;
            case APLMakeupItemType_ChinLengthShape:
                info = "ChinLengthShape";
                break;
            case APLMakeupItemType_HairDecoration:
                info = "HairDecoration";
                break;
            case APLMakeupItemType_EyeWhite:
                info = "EyeWhite";
                break;
            case APLMakeupItemType_Bronzer:
                info = "Bronzer";
                break;
            case APLMakeupItemType_LipGlitter:
                info = "LipGlitter";
                break;
            case APLMakeupItemType_Reflection:
                info = "Reflection";
                break;
            default:
                // An unlisted type trips the debug assertion and falls back to an empty key. The
                // final guard in convertItem2Json then writes no main entry for it.
                DebugAssert.debug_NSParameterAssert(false);
                info = "";
                break;
        }
        return info;
    }

    /**
     * Converts one item into entries inside jsonData. The format type from APLMakeupParamFactory
     * decides which concrete class the item is cast to, so an item whose class does not match its
     * format throws ClassCastException, which propagates to saveStyleWithMakeupItems. Each case
     * either leaves the built object in jItem, to be stored under jsonKey at the end, or writes
     * its own keys and leaves jItem null. The dictionary is only consulted in the eyeshadow case,
     * to read the Glitter item.
     */
    private static void convertItem2Json(JSONObject jsonData, APLMakeupItem item, MakeupItemDictionary mkupDictionary) {
        JSONObject jItem = null;
        String jsonKey = getMakeupItemJsonKey(item);
        // The tag is parsed once and attached as "Tag" by most layouts. The plain intensity layout
        // never attaches it.
        JSONObject jTag = jsonObjFrom(item.extraTag());
        boolean enable = true;
        switch (APLMakeupParamFactory.getItemFormatTypeByItemType(item.itemType())) {
            case APLMakeupItemFormatType_Intensity:
                APLMakeupIntensityItem mkupIntensity = (APLMakeupIntensityItem) item;
                // Eyebrow removal is always written as just {Enable: true}, without an intensity,
                // whenever it reaches this point.
                if (item.getItemType() == APLMakeupItemType.APLMakeupItemType_EyebrowRemoval) {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                } else if (mkupIntensity.isEnabled() || mkupIntensity.getIntensity() > 0) {
                    JSONObject json2 = new JSONObject();
                    saveBoolJson(json2, "Enable", mkupIntensity.isEnabled());
                    saveIntJson(json2, "Intensity", mkupIntensity.getIntensity());
                    jItem = json2;
                }
                break;
            case APLMakeupItemFormatType_Color:
                APLMakeupColorItem mkupColor = (APLMakeupColorItem) item;
                jItem = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem, "Tag", jTag);
                }
                // Lipstick stores its color and intensity flat on the entry. Every other plain
                // color item wraps them in a one-element Visual array.
                if (item.itemType() == APLMakeupItemType.APLMakeupItemType_Lipstick) {
                    saveBoolJson(jItem, "Enable", mkupColor.isEnabled());
                    saveIntJson(jItem, "Intensity", mkupColor.getIntensity());
                    saveColorJson(jItem, "Color", mkupColor.getColorValue());
                    break;
                } else {
                    saveBoolJson(jItem, "Enable", mkupColor.isEnabled());
                    JSONArray jVisual = new JSONArray();
                    saveColorInt2Array(jVisual, mkupColor.getColorValue(), mkupColor.getIntensity());
                    saveObjectJson(jItem, "Visual", jVisual);
                    break;
                }
            case APLMakeupItemFormatType_TemplateColor:
                // Template color layout: Enable, Template and a one-element Visual array holding
                // the item's color and intensity.
                APLMakeupTemplateColorItem mkupTemplateColor = (APLMakeupTemplateColorItem) item;
                JSONObject jItem2 = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem2, "Tag", jTag);
                }
                saveBoolJson(jItem2, "Enable", mkupTemplateColor.isEnabled());
                saveObjectJson(jItem2, "Template", mkupTemplateColor.getTemplateIdentity());
                JSONArray jVisual2 = new JSONArray();
                saveColorInt2Array(jVisual2, mkupTemplateColor.getColorValue(), mkupTemplateColor.getIntensity());
                saveObjectJson(jItem2, "Visual", jVisual2);
                jItem = jItem2;
                break;
            case APLMakeupItemFormatType_TemplateMultiColor:
                APLMakeupTemplateMultiColorItem mkupTemplateMultiColor = (APLMakeupTemplateMultiColorItem) item;
                JSONObject jItem3 = new JSONObject();
                boolean bEnable = mkupTemplateMultiColor.isEnabled();
                // A disabled eyeshadow of any of the three kinds is still saved as enabled when
                // the dictionary holds an enabled Glitter item. Only the plain Glitter type is
                // checked, not its upper or lower variants. For example, a disabled "ShadowUpper"
                // with Glitter on gives Enable true.
                if (!bEnable && (mkupTemplateMultiColor.itemType() == APLMakeupItemType.APLMakeupItemType_Eyeshadow || mkupTemplateMultiColor.itemType() == APLMakeupItemType.APLMakeupItemType_EyeshadowUpper || mkupTemplateMultiColor.itemType() == APLMakeupItemType.APLMakeupItemType_EyeshadowLower)) {
                    APLMakeupItem curGlitter = mkupDictionary.get(APLMakeupItemType.APLMakeupItemType_Glitter);
                    if (curGlitter != null && curGlitter.isEnabled()) {
                        bEnable = true;
                    } else {
                        bEnable = false;
                    }
                }
                if (jTag != null) {
                    saveObjectJson(jItem3, "Tag", jTag);
                }
                saveBoolJson(jItem3, "Enable", bEnable);
                saveObjectJson(jItem3, "Template", mkupTemplateMultiColor.getTemplateIdentity());
                JSONArray jVisual3 = new JSONArray();
                // One Visual element per color parameter, in the order the item returns them.
                for (APLMakeupColorParamItemImpl colorParamItem : mkupTemplateMultiColor.getColorParamItems()) {
                    saveColorInt2Array(jVisual3, colorParamItem.getColorValue(), colorParamItem.getIntensity());
                }
                saveObjectJson(jItem3, "Visual", jVisual3);
                jItem = jItem3;
                break;
            case APLMakeupItemFormatType_TemplateIntensity:
                APLMakeupTemplateIntensityItem mkupTemplateIntensity = (APLMakeupTemplateIntensityItem) item;
                // Color eyeliner parts go under "Up" or "Down" inside the entry for the shared
                // key. Their Visual color is fixed at 0, which the color helper writes as
                // "#000000".
                if (item.itemType() == APLMakeupItemType.APLMakeupItemType_ColorEyeline_Upper || item.itemType() == APLMakeupItemType.APLMakeupItemType_ColorEyeline_Lower) {
                    JSONObject jUp = new JSONObject();
                    saveBoolJson(jUp, "Enable", mkupTemplateIntensity.isEnabled());
                    saveObjectJson(jUp, "Template", mkupTemplateIntensity.getTemplateIdentity());
                    JSONArray jVisual4 = new JSONArray();
                    saveColorInt2Array(jVisual4, 0, mkupTemplateIntensity.getIntensity());
                    saveObjectJson(jUp, "Visual", jVisual4);
                    // Upper and lower color eyeliner share one entry; reuse it if already written
                    JSONObject jExisting = jsonData.optJSONObject(jsonKey);
                    // The merge uses the entry already stored in jsonData, if any, so whichever
                    // eyeliner item is processed second adds its part to the first one's object.
                    // When both have tags, the second tag replaces the first.
                    jItem = jExisting != null ? jExisting : new JSONObject();
                    if (jTag != null) {
                        saveObjectJson(jItem, "Tag", jTag);
                    }
                    if (item.itemType() == APLMakeupItemType.APLMakeupItemType_ColorEyeline_Upper) {
                        saveObjectJson(jItem, "Up", jUp);
                    } else {
                        saveObjectJson(jItem, "Down", jUp);
                    }
                    // A reused entry is already inside jsonData and was changed in place, so
                    // clearing jItem and jsonKey skips the final put. A new entry instead falls
                    // through to the break after this if chain and is stored normally.
                    if (jItem == jExisting) {
                        jItem = null;
                        jsonKey = null;
                        break;
                    }
                } else if (item.itemType() == APLMakeupItemType.APLMakeupItemType_Glitter || item.itemType() == APLMakeupItemType.APLMakeupItemType_GlitterUpper || item.itemType() == APLMakeupItemType.APLMakeupItemType_GlitterLower || item.itemType() == APLMakeupItemType.APLMakeupItemType_LipTattoo || item.itemType() == APLMakeupItemType.APLMakeupItemType_Reflection) {
                    JSONObject jItem4 = new JSONObject();
                    if (jTag != null) {
                        saveObjectJson(jItem4, "Tag", jTag);
                    }
                    saveBoolJson(jItem4, "Enable", mkupTemplateIntensity.isEnabled());
                    saveObjectJson(jItem4, "Template", mkupTemplateIntensity.getTemplateIdentity());
                    JSONArray jVisual5 = new JSONArray();
                    JSONObject tmpJson = new JSONObject();
                    saveIntJson(tmpJson, "Intensity", mkupTemplateIntensity.getIntensity());
                    jVisual5.put(tmpJson);
                    saveObjectJson(jItem4, "Visual", jVisual5);
                    jItem = jItem4;
                    break;
                } else {
                    // Every remaining template intensity item stores its intensity flat on the
                    // entry, with no Visual array.
                    JSONObject jItem5 = new JSONObject();
                    if (jTag != null) {
                        saveObjectJson(jItem5, "Tag", jTag);
                    }
                    saveBoolJson(jItem5, "Enable", mkupTemplateIntensity.isEnabled());
                    saveObjectJson(jItem5, "Template", mkupTemplateIntensity.getTemplateIdentity());
                    saveIntJson(jItem5, "Intensity", mkupTemplateIntensity.getIntensity());
                    jItem = jItem5;
                    break;
                }
                break;
            case APLMakeupItemFormatType_TwiceTemplateColor:
                // Two-part template color: the Up object reads the true-side accessors and the
                // item's main color and intensity. The Down object reads the false side, including
                // its own color parameter.
                JSONObject jItem6 = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem6, "Tag", jTag);
                }
                APLMakeupTwiceTemplateColorItem mkupTwiceTemplateColor = (APLMakeupTwiceTemplateColorItem) item;
                JSONObject jLeft = new JSONObject();
                saveBoolJson(jLeft, "Enable", mkupTwiceTemplateColor.isEnabled(true));
                String sTemplate = mkupTwiceTemplateColor.getTemplateIdentity(true);
                // A null or empty upper template is replaced by the factory's empty identity for
                // this item type, requested with "1". The lower side uses "0", so each part always
                // carries a Template value when the factory returns one.
                if (sTemplate == null || sTemplate.isEmpty()) {
                    sTemplate = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(mkupTwiceTemplateColor.itemType(), "1");
                }
                saveObjectJson(jLeft, "Template", sTemplate);
                JSONArray jVisual6 = new JSONArray();
                saveColorInt2Array(jVisual6, mkupTwiceTemplateColor.getColorValue(), mkupTwiceTemplateColor.getIntensity());
                saveObjectJson(jLeft, "Visual", jVisual6);
                saveObjectJson(jItem6, "Up", jLeft);
                JSONObject jRight = new JSONObject();
                saveBoolJson(jRight, "Enable", mkupTwiceTemplateColor.isEnabled(false));
                String sTemplate2 = mkupTwiceTemplateColor.getTemplateIdentity(false);
                if (sTemplate2 == null || sTemplate2.isEmpty()) {
                    sTemplate2 = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(mkupTwiceTemplateColor.itemType(), "0");
                }
                saveObjectJson(jRight, "Template", sTemplate2);
                JSONArray jRightVisual = new JSONArray();
                saveColorInt2Array(jRightVisual, mkupTwiceTemplateColor.colorParamItem(false).getColorValue(), mkupTwiceTemplateColor.colorParamItem(false).getIntensity());
                saveObjectJson(jRight, "Visual", jRightVisual);
                saveObjectJson(jItem6, "Down", jRight);
                jItem = jItem6;
                break;
            case APLMakeupItemFormatType_TemplateColorTwoIntensity:
                APLMakeupTemplateColorTwoIntensityItem mkupPoshColorTwoIntensity = (APLMakeupTemplateColorTwoIntensityItem) item;
                // This layout writes two keys: a sibling named after the item key plus "Thick",
                // holding Enable and the thick intensity, and the main key holding the template
                // and color. For example, a key "K" gives "KThick" and "K". The Thick entry never
                // carries a Tag.
                String jsonIntensity = jsonKey + "Thick";
                jItem = new JSONObject();
                saveBoolJson(jItem, "Enable", mkupPoshColorTwoIntensity.isEnabled());
                saveIntJson(jItem, "Intensity", mkupPoshColorTwoIntensity.getThickIntensity());
                // The Thick entry is stored now, before jItem is replaced by the main entry that
                // the final put writes.
                saveObjectJson(jsonData, jsonIntensity, jItem);
                jItem = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem, "Tag", jTag);
                }
                saveBoolJson(jItem, "Enable", mkupPoshColorTwoIntensity.isEnabled());
                saveObjectJson(jItem, "Template", mkupPoshColorTwoIntensity.getTemplateIdentity());
                JSONArray jVisual7 = new JSONArray();
                saveColorInt2Array(jVisual7, mkupPoshColorTwoIntensity.getColorValue(), mkupPoshColorTwoIntensity.getIntensity());
                saveObjectJson(jItem, "Visual", jVisual7);
                break;
            case APLMakeupItemFormatType_Hair:
                APLMakeupHairItem mkupHair = (APLMakeupHairItem) item;
                jItem = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem, "Tag", jTag);
                }
                // Hair type is saved as its enum ordinal, so reordering that enum changes the
                // saved values.
                saveIntJson(jItem, "Type", mkupHair.getHairType().ordinal());
                if (mkupHair.getTemplateIdentity() != null && mkupHair.getTemplateIdentity().length() > 0) {
                    String hairId = mkupHair.getTemplateIdentity();
                    // Strip the file extension from the template identity
                    int dotIndex = hairId.lastIndexOf(46);
                    // Requiring an index above 0 keeps a name that starts with a dot, such as
                    // ".cfg", unchanged. A name like "style01.zip" becomes "style01".
                    if (dotIndex > 0) {
                        hairId = hairId.substring(0, dotIndex);
                    }
                    saveObjectJson(jItem, "Template", hairId);
                }
                // The Color object is always written, and is left empty as {} when the item has no
                // color parameter.
                JSONObject jHairColor = new JSONObject();
                if (mkupHair.colorParamItem() != null) {
                    saveIntJson(jHairColor, "Intensity", mkupHair.colorParamItem().getIntensity());
                    saveIntJson(jHairColor, "LightIntensity", mkupHair.colorParamItem().getLightIntensity());
                    APLHairColor apiMuColor = mkupHair.colorParamItem().getHairColor();
                    if (apiMuColor != null) {
                        // Rainbow-bright colors are saved as ColorType 3 regardless of their color
                        // type. Otherwise the color type's ordinal is used.
                        saveIntJson(jHairColor, "ColorType", apiMuColor.isRainbowBright() ? 3.0f : apiMuColor.colorType().ordinal());
                        String colorId = apiMuColor.templateIdentity();
                        if (colorId != null && colorId.length() > 0) {
                            saveObjectJson(jHairColor, "ColorTemplate", colorId);
                        }
                    }
                }
                saveObjectJson(jItem, "Color", jHairColor);
                break;
            case APLMakeupItemFormatType_ColorTwoIntensity:
                // Color with two intensities is stored flat: Enable, Color, Intensity and
                // ThickIntensity on one object.
                JSONObject jItem7 = new JSONObject();
                if (jTag != null) {
                    saveObjectJson(jItem7, "Tag", jTag);
                }
                APLColorTwiceIntensityItem mkupColorTwiceIntensity = (APLColorTwiceIntensityItem) item;
                saveBoolJson(jItem7, "Enable", mkupColorTwiceIntensity.isEnabled());
                saveColorJson(jItem7, "Color", mkupColorTwiceIntensity.getColorValue());
                saveIntJson(jItem7, "Intensity", mkupColorTwiceIntensity.getIntensity());
                saveIntJson(jItem7, "ThickIntensity", mkupColorTwiceIntensity.getThickIntensity());
                jItem = jItem7;
                break;
            case APLMakeupItemFormatType_TwiceMultiTemplateColor:
                // Contour layout: the lighting map and the shadow map each become their own
                // top-level entry when present and valid. No entry goes under the plain key,
                // except that for Bronzer the shadow part takes it. Each part is marked Enable
                // true.
                APLTwiceMultiTemplateColorImpl curTwiceMuiTemplateColorl = (APLTwiceMultiTemplateColorImpl) item;
                HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> mTopMap = curTwiceMuiTemplateColorl.getM_lightingTCMap();
                if (mTopMap != null && curTwiceMuiTemplateColorl.isValidItemParam(true)) {
                    JSONObject lightObj = new JSONObject();
                    JSONObject topObj = jsonObjFrom(item.extraTag());
                    if (topObj != null) {
                        saveObjectJson(lightObj, "Tag", topObj);
                    }
                    saveBoolJson(lightObj, "Enable", true);
                    JSONArray visualArray = new JSONArray();
                    // Visual elements follow HashMap key order, so their order in the array is not
                    // fixed. Areas that map to -1 are dropped.
                    Iterator<APLItemsEditSessionInterface.APLMakeupContourAreaType> it = mTopMap.keySet().iterator();
                    while (it.hasNext()) {
                        APLItemsEditSessionInterface.APLMakeupContourAreaType type = it.next();
                        APLTemplateColorParamImpl info = mTopMap.get(type);
                        int area = getAreaValueByType(type);
                        if (area != -1) {
                            saveAreaTemplateColorInt2Array(visualArray, info.getTemplateIdentity(), area, info.getColorValue(), info.getIntensity());
                        }
                    }
                    saveObjectJson(lightObj, "Visual", visualArray);
                    // The lighting part is stored under the item key plus "Light" and tagged from
                    // the item's main extra tag. The shadow part below uses the second extra tag.
                    saveObjectJson(jsonData, jsonKey + "Light", lightObj);
                }
                HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> mBottomMap = curTwiceMuiTemplateColorl.getM_shadowTCMap();
                if (mBottomMap != null && curTwiceMuiTemplateColorl.isValidItemParam(false)) {
                    JSONObject bottomObj = new JSONObject();
                    JSONObject shadowObj = jsonObjFrom(curTwiceMuiTemplateColorl.secondExtraTag());
                    if (shadowObj != null) {
                        saveObjectJson(bottomObj, "Tag", shadowObj);
                    }
                    saveBoolJson(bottomObj, "Enable", true);
                    JSONArray visualArray2 = new JSONArray();
                    Iterator<APLItemsEditSessionInterface.APLMakeupContourAreaType> it2 = mBottomMap.keySet().iterator();
                    while (it2.hasNext()) {
                        APLItemsEditSessionInterface.APLMakeupContourAreaType type2 = it2.next();
                        APLTemplateColorParamImpl info2 = mBottomMap.get(type2);
                        int area2 = getAreaValueByType(type2);
                        if (area2 != -1) {
                            saveAreaTemplateColorInt2Array(visualArray2, info2.getTemplateIdentity(), area2, info2.getColorValue(), info2.getIntensity());
                        }
                    }
                    saveObjectJson(bottomObj, "Visual", visualArray2);
                    // Bronzer keeps its plain key for the shadow part
                    String shadowKey = jsonKey + "Shadow";
                    saveObjectJson(jsonData, jsonKey.equals("Bronzer") ? jsonKey : shadowKey, bottomObj);
                }
                // Both contour parts were already written directly, so nothing is left for the
                // final put.
                jItem = null;
                break;
            case APLMakeupItemFormatType_MultiFacePaint:
                APLMakeupMultiTemplateItem curMultiTemplateParam = (APLMakeupMultiTemplateItem) item;
                // A multi face paint item that is invalid or has no template list produces no
                // entry. Otherwise Visual gets one {Intensity, Template} element per template
                // info, in list order.
                if (!curMultiTemplateParam.isValidParam() || curMultiTemplateParam.getMakeupTemplateInfo() == null) {
                    jItem = null;
                    break;
                } else {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                    JSONArray multiTemplateArray = new JSONArray();
                    for (APLMakeupTemplateInfo mkupTemplateInfo : curMultiTemplateParam.getMakeupTemplateInfo()) {
                        saveTemplateInt2Array(multiTemplateArray, mkupTemplateInfo.getTemplateIdentity(), mkupTemplateInfo.getIntensity());
                    }
                    saveObjectJson(jItem, "Visual", multiTemplateArray);
                    break;
                }
            case APLMakeupItemFormatType_TwiceAccessory:
                APLMakeupTwiceAccessoryItem mkupTwiceAccessory = (APLMakeupTwiceAccessoryItem) item;
                // Accessory and shape layouts from here on write an entry only when the item
                // reports valid parameters, and they always mark it Enable true.
                if (mkupTwiceAccessory.isValidParam()) {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                    saveObjectJson(jItem, "Template", mkupTwiceAccessory.getTemplateIdentity());
                    saveIntJson(jItem, "Intensity", mkupTwiceAccessory.getIntensity());
                    // StandardSize goes through the float-widening int helper like the
                    // intensities.
                    saveIntJson(jItem, "StandardSize", mkupTwiceAccessory.getStandardPaintSize());
                    break;
                } else {
                    jItem = null;
                    break;
                }
            case APLMakeupItemFormatType_EyebrowShape:
                APLMakeupEyebrowShapeItem mkupEyebrowShape = (APLMakeupEyebrowShapeItem) item;
                if (mkupEyebrowShape.isValidParam()) {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                    // The three eyebrow shape intensities are stored as separate flat fields
                    // rather than in a Visual array.
                    saveIntJson(jItem, "WidthIntensity", mkupEyebrowShape.getShapeWidthIntensity());
                    saveIntJson(jItem, "LocateIntensity", mkupEyebrowShape.getShapeLocateIntensity());
                    saveIntJson(jItem, "LengthenIntensity", mkupEyebrowShape.getShapeLengthenIntensity());
                    break;
                } else {
                    jItem = null;
                    break;
                }
            case APLMakeupItemFormatType_SingleAccessory:
                APLMakeupSingleAccessoryItem mkupSingleAccessory = (APLMakeupSingleAccessoryItem) item;
                if (mkupSingleAccessory.isValidParam()) {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                    saveObjectJson(jItem, "Template", mkupSingleAccessory.getTemplateIdentity());
                    saveIntJson(jItem, "Intensity", mkupSingleAccessory.getIntensity());
                    break;
                } else {
                    jItem = null;
                    break;
                }
            case APLMakeupItemFormatType_Lip:
                APLMakeupLipItem mkupLusterNormItem = (APLMakeupLipItem) item;
                if (mkupLusterNormItem.isValidParam()) {
                    jItem = new JSONObject();
                    saveBoolJson(jItem, "Enable", true);
                    // Lip type is saved as its enum ordinal, with a one-element Visual array for
                    // the color and intensity.
                    saveIntJson(jItem, "Type", mkupLusterNormItem.getLipType().ordinal());
                    JSONArray jMulti = new JSONArray();
                    saveColorInt2Array(jMulti, mkupLusterNormItem.getColorValue(), mkupLusterNormItem.getIntensity());
                    saveObjectJson(jItem, "Visual", jMulti);
                    break;
                } else {
                    jItem = null;
                    break;
                }
            default:
                // Format types without a case here produce no output.
                jItem = null;
                break;
        }
        // Stores the main entry only when a case left one and the key is non-empty. This skips
        // eyeliner merges, contour items and items that fell back to the empty key.
        if (jItem != null && jsonKey != null && jsonKey.length() > 0) {
            saveObjectJson(jsonData, jsonKey, jItem);
        }
    }

    /**
     * Builds the whole style document from the dictionary. Items whose isValidParam is false are
     * skipped. Any exception thrown during conversion, such as a cast mismatch or a null item
     * type, is caught here and makes the method return null, even if some entries were already
     * built.
     */
    public static byte[] saveStyleWithMakeupItems(MakeupItemDictionary mkupDictionary) {
        byte[] data = null;
        JSONObject jsonData = new JSONObject();
        try {
            Iterator<APLMakeupItem> it = mkupDictionary.values().iterator();
            while (it.hasNext()) {
                APLMakeupItem curMakeupItem = it.next();
                if (curMakeupItem.isValidParam()) {
                    // The dictionary is passed along so the eyeshadow case can look up the Glitter
                    // item's state.
                    convertItem2Json(jsonData, curMakeupItem, mkupDictionary);
                }
            }
            // An empty document returns null rather than the bytes of "{}".
            if (jsonData.length() > 0) {
                String result = jsonData.toString();
                if (result != null) {
                    // getBytes() with no argument encodes with the platform's default charset.
                    data = result.getBytes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
