/*
 * Turns one style JSON object into a map of effect parameter objects keyed by
 * DataStyleParser.DPParamType. parseJsonStyleContent walks the top-level keys once. Each
 * recognized key fills fields of one shared DataFlawlessFaceParam or of a per-effect object that
 * is created when its key first appears; unrecognized keys are skipped. The private helpers do
 * every nested lookup, one object level or one array element below a key, and fall back to null, 0
 * or false when a level is missing. Color strings go through ExifOrientationUtils.parseColorString
 * to become ints before they are stored.
 */
package arcsoft.aisg.dataprovider;

import error.ExifOrientationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no fields, and every method apart from the constructor is static, so nothing carries over
 * between parses and each call builds fresh parameter objects.
 */
class JsonParseTool {

	/**
	 * Nothing to initialize; callers can use the static parseJsonStyleContent without an instance.
	 */
	public JsonParseTool() {}

	/**
	 * Reads json[key][name] as a string, returning null when key is absent or name is absent under
	 * it. The value under key must be a JSON object or absent, because the cast throws for any
	 * other type. Example: with {"Blush":{"Tag":"b1"}}, key "Blush" and name "Tag" give "b1", and
	 * name "Template" gives null.
	 */
	private static String stringObjectKey(JSONObject json, String key, String name) {
		JSONObject item = (JSONObject)json.opt(key);
		if (item != null) {
			return item.optString(name, null);
		}
		return null;
	}

	/**
	 * Reads json[mainKey][subKey][index][name] as an int, returning 0 if any level is missing. An
	 * index at or past the array length also gives 0, because JSONArray.opt returns null out of
	 * range. Example: with {"Blush":{"Visual":[{"Intensity":60}]}}, index 0 gives 60 and index 1
	 * gives 0. The element at index must be a JSON object, as the cast requires.
	 */
	private static int numberInJsonArray(JSONObject json, String mainKey, String subKey, int index, String name) {
		JSONObject item = (JSONObject)json.opt(mainKey);
		if (item != null) {
			JSONArray array = item.optJSONArray(subKey);
			if (array != null) {
				JSONObject cuItem = (JSONObject)array.opt(index);
				if (cuItem != null) {
					return cuItem.optInt(name, 0);
				}
			}
		}
		return 0;
	}

	/**
	 * String counterpart of numberInJsonArray, walking the same four levels with the same rules,
	 * but returning null instead of 0 when any level is missing.
	 */
	private static String stringInJsonArray(JSONObject json, String mainKey, String subKey, int index, String name) {
		JSONObject item = (JSONObject)json.opt(mainKey);
		if (item != null) {
			JSONArray array = item.optJSONArray(subKey);
			if (array != null) {
				JSONObject cuItem = (JSONObject)array.opt(index);
				if (cuItem != null) {
					return cuItem.optString(name, null);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the length of the array json[key][name], or 0 when key or the array is missing. The
	 * multi-color effects use this count both to size their color and intensity arrays and as the
	 * loop bound, so an effect with no Visual array gets empty arrays rather than null ones.
	 */
	private static int sizeOfArrayObjectKey(JSONObject json, String key, String name) {
		JSONObject item = (JSONObject)json.opt(key);
		if (item != null) {
			JSONArray array = item.optJSONArray(name);
			if (array != null) {
				return array.length();
			}
		}
		return 0;
	}

	/**
	 * Single point where server color strings become ints. The lookup helpers can hand it null
	 * when Color is absent, and that null is passed on unchanged, so the delegate's handling of
	 * null decides the stored value.
	 */
	private static int colorNumberWithServerString(String cuStr) {
		return ExifOrientationUtils.parseColorString(cuStr);
	}

	/**
	 * Note the argument order (key, parentKey, json), which is the reverse of stringObjectKey's
	 * (json, key, name). Returns json[parentKey][key] as an int, or 0 when either level is
	 * missing.
	 */
	private static int numberObjectKey(String key, String parentKey, JSONObject json) {
		JSONObject obj = (JSONObject)json.opt(parentKey);
		if (obj != null) {
			return obj.optInt(key, 0);
		}
		return 0;
	}

	/**
	 * Returns json[parentKey][key] as a boolean, or false when either level is missing. As a
	 * result, an effect object with no Enable field reads as disabled.
	 */
	private static boolean boolObjectKey(String key, String parentKey, JSONObject json) {
		JSONObject obj = (JSONObject)json.opt(parentKey);
		if (obj != null) {
			return obj.optBoolean(key, false);
		}
		return false;
	}

	/**
	 * Returns null only when styleContent is null. Otherwise the map always holds the FlawlessFace
	 * entry, which is created up front, and holds each other entry only if its key was seen. For
	 * Hair, Contour, Bronzer and EyeColorConcealer the entry also needs Enable true, and for Hair2
	 * it needs a positive Type. An empty object therefore yields a one-entry map whose face
	 * parameters keep their constructor defaults.
	 */
	public static HashMap<DataStyleParser.DPParamType, DPBaseParam> parseJsonStyleContent(JSONObject styleContent) {
		if (styleContent == null) {
			return null;
		}
		HashMap<DataStyleParser.DPParamType, DPBaseParam> cuParamDic = new HashMap<DataStyleParser.DPParamType, DPBaseParam>();
		// Created eagerly because most keys write into it; the other parameter objects stay null
		// until a key that owns them appears, which is what decides whether they reach the map.
		DataFlawlessFaceParam flawlessFaceParam = new DataFlawlessFaceParam();
		DataFPaintParam fPaintParam = null;
		DataHairParam hairParam = null;
		DataFaceShapeParam faceShapeParam = null;
		DataContourParam contourParam = null;
		DataEyecolorConcealerParam eyecolorConcealerParam = null;
		Data2dStickerParam stickerParam = null;
		DataTextureStickParam textureStickParam = null;
		DataEarringParam earringParam = null;
        DataHairDecorationParam hairDecorationParam = null;
        DataBronzerParam bronzerParam = null;
		// Keys are handled one at a time in the order keys() yields them. Only a few branches
		// share state across keys: the shadow and glitter upper flags, hairParam for Hair and
		// Hair2, and the light and shadow halves of contourParam and eyecolorConcealerParam.
		Iterator<?> it = styleContent.keys();
		while (it != null && it.hasNext()) {
			String key = (String)it.next();
			if (key.equals("FacePaint")) {
				// Enable, Intensity, Template and Tag are all read even when Enable is false, so a
				// disabled entry still overwrites the template and tag with whatever the JSON
				// holds, or with null.
				flawlessFaceParam.facePaint_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.facePaint_Intensity = numberObjectKey("Intensity", key, styleContent);
				flawlessFaceParam.facePaint_Template = stringObjectKey(styleContent, key, "Template");
				flawlessFaceParam.fp1Tag = stringObjectKey(styleContent, key, "Tag");
			} else if (key.equals("Soft")) {
				// Plain toggle layout: Enable and Intensity sit directly on the effect object, and
				// a missing Intensity becomes 0 through numberObjectKey.
				flawlessFaceParam.skinSoften_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.skinSoften_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Whiten")) {
				flawlessFaceParam.skinWhiten_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.skinWhiten_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("ShadowLower")) {
				// Unlike Shadow and ShadowUpper, the lower eyeshadow fields are filled whether or
				// not Enable is true.
				flawlessFaceParam.eyeshadowlower_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeshadowlowerTag = stringObjectKey(styleContent, key, "Tag");
				flawlessFaceParam.eyeshadowlower_Template = stringObjectKey(styleContent, key, "Template");

				// One color slot per Visual entry. For example, three entries give arrays of
				// length three, where slot i holds entry i's parsed Color and its Intensity. An
				// entry without Intensity stores 0, and an entry without Color passes null to the
				// color parser.
				int ColorNum = sizeOfArrayObjectKey(styleContent, key, "Visual");
				flawlessFaceParam.eyeshadowlower_ColorNum = ColorNum;
				flawlessFaceParam.eyeshadowlower_Color = new int[ColorNum];
				flawlessFaceParam.eyeshadowlower_Intensity = new int[ColorNum];
				for (int i = 0; i < ColorNum; i++) {
					String cuColor = stringInJsonArray(styleContent, key, "Visual", i, "Color");
					int intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");

					flawlessFaceParam.eyeshadowlower_Color[i] = colorNumberWithServerString(cuColor);
					flawlessFaceParam.eyeshadowlower_Intensity[i] = intensity;
				}
			} else if (key.equals("EyeBrowRaiseShape")) {
				flawlessFaceParam.eyeBrowRaiseShape_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeBrowRaiseShape_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("GlitterLower")) {
				flawlessFaceParam.glitterlower_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.glitterlower_Tag = stringObjectKey(styleContent, key, "Tag");
				// Two layouts are accepted. With a non-empty Template, the intensity comes from
				// Visual[0]. Without one, a top-level Intensity is used together with the fixed
				// template file name "glitter_01.ini".
				String cuTemplate = stringObjectKey(styleContent, key, "Template");
				if (cuTemplate != null && cuTemplate.length() > 0) {
					flawlessFaceParam.glitterlower_Template = cuTemplate;
					flawlessFaceParam.glitterlower_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
				} else {
					JSONObject subObject = (JSONObject)styleContent.opt(key);
					if (subObject != null) {
						// The fallback applies only when the Intensity key is actually present.
						// Otherwise the template and intensity are left as they were.
						if (subObject.opt("Intensity") != null) {
							flawlessFaceParam.glitterlower_Intensity = subObject.optInt("Intensity", 0);
							flawlessFaceParam.glitterlower_Template = "glitter_01.ini";
						}
					}
				}
			} else if (key.equals("Reflection")) {
				flawlessFaceParam.reflection_Enable = boolObjectKey("Enable", key, styleContent);
				// Only an enabled entry writes its intensity and template. Intensity comes from
				// Visual[0], while Template sits directly on the Reflection object.
				if (flawlessFaceParam.reflection_Enable == true) {
		   			 flawlessFaceParam.reflection_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
		   			 flawlessFaceParam.reflection_Template = stringObjectKey(styleContent, key, "Template");
				}
			} else if (key.equals("DoubleEyeLid")) {
				flawlessFaceParam.doubleEyeLid_Enable = boolObjectKey("Enable", key, styleContent);
				// The same enabled-only rule applies here, but Intensity is read from the
				// DoubleEyeLid object itself rather than from a Visual array.
				if (flawlessFaceParam.doubleEyeLid_Enable) {
					flawlessFaceParam.doubleEyeLid_Intensity = numberObjectKey("Intensity", key, styleContent);
					flawlessFaceParam.doubleEyeLid_Template = stringObjectKey(styleContent, key, "Template");
				}
			} else if (key.equals("Color")) {
				flawlessFaceParam.irisColor_Enable = boolObjectKey("Enable", key, styleContent);
				// The tag, color, intensity and template are written only when Enable is true.
				// Color and intensity come from the first Visual entry, and any further entries
				// are ignored.
				if (flawlessFaceParam.irisColor_Enable) {
					flawlessFaceParam.irisColorTag = stringObjectKey(styleContent, key, "Tag");
					flawlessFaceParam.irisColor_Color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", 0, "Color"));
					flawlessFaceParam.irisColor_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
					flawlessFaceParam.irisColor_Template = stringObjectKey(styleContent, key, "Template");
				}
			} else if (key.equals("Lashes")) {
				// Lashes nests a further object: Up and Down each have their own Enable, Template
				// and Visual, and Tag is a plain string beside them. A Lashes value that is not an
				// object is skipped, because optJSONObject returns null.
				JSONObject lashesJson = styleContent.optJSONObject(key);
				if (lashesJson != null) {
					Iterator<?> lashesKeys = lashesJson.keys();
					while (lashesKeys != null && lashesKeys.hasNext()) {
						String lashesKey = (String)lashesKeys.next();
						if (lashesKey.equals("Up")) {
							// The helpers are given lashesJson as the root, so these paths resolve
							// to Lashes.Up.Enable and Lashes.Up.Visual[0].Color rather than
							// anything at the top level.
							flawlessFaceParam.eyelash_Enable = boolObjectKey("Enable", lashesKey, lashesJson);
							if (flawlessFaceParam.eyelash_Enable) {
								flawlessFaceParam.eyelash_Color = colorNumberWithServerString(stringInJsonArray(lashesJson, lashesKey, "Visual", 0, "Color"));
								flawlessFaceParam.eyelash_Intensity = numberInJsonArray(lashesJson, lashesKey, "Visual", 0, "Intensity");
								flawlessFaceParam.upperEyelash_Template = stringObjectKey(lashesJson, lashesKey, "Template");
							}
						} else if (lashesKey.equals("Down")) {
							flawlessFaceParam.lowerEyelash_Enable = boolObjectKey("Enable", lashesKey, lashesJson);
							if (flawlessFaceParam.lowerEyelash_Enable) {
								flawlessFaceParam.lowerEyelash_Color = colorNumberWithServerString(stringInJsonArray(lashesJson, lashesKey, "Visual", 0, "Color"));
								flawlessFaceParam.lowerEyelash_Intensity = numberInJsonArray(lashesJson, lashesKey, "Visual", 0, "Intensity");
								flawlessFaceParam.lowerEyelash_Template = stringObjectKey(lashesJson, lashesKey, "Template");
							}
						} else if (lashesKey.equals("Tag")) {
							// Tag is read as a string straight off the Lashes object, not from Up
							// or Down.
							flawlessFaceParam.lashesTag = lashesJson.optString(lashesKey, null);
						}
					}
				}
			} else if (key.equals("Liners")) {
				// Same layout as Lashes: Up, Down and Tag under one Liners object, with the same
				// helpers applied to linersJson as the root.
				JSONObject linersJson = styleContent.optJSONObject(key);
				if (linersJson != null) {
					Iterator<?> linersKeys = linersJson.keys();
					while (linersKeys != null && linersKeys.hasNext()) {
						String linersKey = (String)linersKeys.next();
						if (linersKey.equals("Up")) {
							flawlessFaceParam.eyeline_Enable = boolObjectKey("Enable", linersKey, linersJson);
							if (flawlessFaceParam.eyeline_Enable) {
								flawlessFaceParam.eyeline_Color = colorNumberWithServerString(stringInJsonArray(linersJson, linersKey, "Visual", 0, "Color"));
								flawlessFaceParam.eyeline_Intensity = numberInJsonArray(linersJson, linersKey, "Visual", 0, "Intensity");
								flawlessFaceParam.upperEyeline_Template = stringObjectKey(linersJson, linersKey, "Template");
							}
						} else if (linersKey.equals("Down")) {
							flawlessFaceParam.lowerEyeline_Enable = boolObjectKey("Enable", linersKey, linersJson);
							if (flawlessFaceParam.lowerEyeline_Enable) {
								flawlessFaceParam.lowerEyeline_Color = colorNumberWithServerString(stringInJsonArray(linersJson, linersKey, "Visual", 0, "Color"));
								flawlessFaceParam.lowerEyeline_Intensity = numberInJsonArray(linersJson, linersKey, "Visual", 0, "Intensity");
								flawlessFaceParam.lowerEyeline_Template = stringObjectKey(linersJson, linersKey, "Template");
							}
						} else if (linersKey.equals("Tag")) {
							flawlessFaceParam.LinersTag = linersJson.optString(linersKey, null);
						}
					}
				}
			} else if (key.equals("CatchLight")) {
				// All four fields are written regardless of Enable, in the same way as FacePaint.
				flawlessFaceParam.catchLight_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.catchLight_Intensity = numberObjectKey("Intensity", key, styleContent);
				flawlessFaceParam.catchLight_Template = stringObjectKey(styleContent, key, "Template");
				flawlessFaceParam.catchLightTag = stringObjectKey(styleContent, key, "Tag");
			} else if (key.equals("CheekUp")) {
				flawlessFaceParam.cheekUp_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.cheekUp_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Slim")) {
				flawlessFaceParam.faceSlender_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.faceSlender_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Nose")) {
				flawlessFaceParam.noseHigh_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.noseHigh_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Smile")) {
				flawlessFaceParam.faceSmile_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.faceSmile_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Brighten")) {
				flawlessFaceParam.eyeBrighten_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeBrighten_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Enlarge")) {
				flawlessFaceParam.eyeBig_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeBig_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Blush")) {
				flawlessFaceParam.blush_Enable = boolObjectKey("Enable", key, styleContent);
				// The tag, colors and template are written only when Enable is true, so a disabled
				// Blush leaves any earlier arrays in place instead of emptying them.
				if (flawlessFaceParam.blush_Enable) {
					flawlessFaceParam.blushTag = stringObjectKey(styleContent, key, "Tag");
					// The arrays are sized from the Visual count in the same way as the lower
					// eyeshadow. For example, a two-entry Visual array gives two colors and two
					// intensities in array order.
					int blush_ColorNum = sizeOfArrayObjectKey(styleContent, key, "Visual");
					flawlessFaceParam.blush_ColorNum = blush_ColorNum;
					flawlessFaceParam.blush_Color = new int[blush_ColorNum];
					flawlessFaceParam.blush_Intensity = new int[blush_ColorNum];
					for (int i = 0; i < blush_ColorNum; i++) {
						String cuColor = stringInJsonArray(styleContent, key, "Visual", i, "Color");
						int intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");
						flawlessFaceParam.blush_Color[i] = colorNumberWithServerString(cuColor);
						flawlessFaceParam.blush_Intensity[i] = intensity;
					}
					// The template is read after the color loop but sits directly on the Blush
					// object, not inside a Visual entry.
					flawlessFaceParam.blush_Template = stringObjectKey(styleContent, key, "Template");
				}
			} else if (key.equals("Eyebrow")) {
				flawlessFaceParam.eyebrow_Enable = boolObjectKey("Enable", key, styleContent);
				// Every field is read unconditionally. The color and intensity come from
				// Visual[0], so a missing Visual array gives intensity 0 and passes a null color
				// to the parser.
				flawlessFaceParam.eyebrow_Template = stringObjectKey(styleContent, key, "Template");
				flawlessFaceParam.eyebrowTag = stringObjectKey(styleContent, key, "Tag");
				flawlessFaceParam.eyebrow_Color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", 0, "Color"));
				flawlessFaceParam.eyebrow_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
			} else if (key.equals("EyebrowThick")) {
				flawlessFaceParam.eyebrow_Thick_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyebrow_Thick_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Circles")) {
				flawlessFaceParam.dePoush_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.dePoush_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Blemishes")) {
				flawlessFaceParam.deBlemish_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.deBlemish_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Lipstick")) {
				flawlessFaceParam.lipstick_Enable = boolObjectKey("Enable", key, styleContent);
				// Intensity and Template are read even when disabled. The tag and color follow
				// only when Enable is true.
				flawlessFaceParam.lipstick_Intensity = numberObjectKey("Intensity", key, styleContent);
				flawlessFaceParam.lipstick_Template = stringObjectKey(styleContent, key, "Template");
				if (flawlessFaceParam.lipstick_Enable) {
					flawlessFaceParam.lipstickTag = stringObjectKey(styleContent, key, "Tag");
					// Lipstick's Color sits directly on the object rather than inside a Visual
					// array.
					flawlessFaceParam.lipstick_Color = colorNumberWithServerString(stringObjectKey(styleContent, key, "Color"));
				}
			} else if (key.equals("CheekSlender")) {
				flawlessFaceParam.cheekSlender_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.cheekSlender_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("FaceShrink")) {
				flawlessFaceParam.faceShrink_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.faceShrink_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("Shadow") || key.equals("ShadowUpper")) {
				// Shadow and ShadowUpper share one set of eyeshadow fields. A disabled entry
				// writes nothing, not even eyeshadow_Enable, so it never clears values that an
				// enabled entry has already stored.
				boolean eyeshadow_Enable = boolObjectKey("Enable", key, styleContent);
				// Once an enabled ShadowUpper has set m_bExistShadowUpper, every later Shadow or
				// ShadowUpper entry is skipped. An earlier Shadow is simply overwritten, so
				// ShadowUpper's values win in either key order.
				if (eyeshadow_Enable && !flawlessFaceParam.m_bExistShadowUpper) {
					flawlessFaceParam.eyeshadow_Enable = eyeshadow_Enable;
					flawlessFaceParam.eyeshadowTag = stringObjectKey(styleContent, key, "Tag");
					flawlessFaceParam.eyeshadow_Template = stringObjectKey(styleContent, key, "Template");

					int ColorNum = sizeOfArrayObjectKey(styleContent, key, "Visual");
					flawlessFaceParam.eyeshadow_ColorNum = ColorNum;
					flawlessFaceParam.eyeshadow_Color = new int[ColorNum];
					flawlessFaceParam.eyeshadow_Intensity = new int[ColorNum];
					for (int i = 0; i < ColorNum; i++) {
						String cuColor = stringInJsonArray(styleContent, key, "Visual", i, "Color");
						int intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");

						flawlessFaceParam.eyeshadow_Color[i] = colorNumberWithServerString(cuColor);
						flawlessFaceParam.eyeshadow_Intensity[i] = intensity;
					}

					// The flag is raised only after a ShadowUpper entry has fully filled the
					// fields, and never for plain Shadow, so a Shadow that arrives later cannot
					// replace it.
					if (key.equals("ShadowUpper")) {
						flawlessFaceParam.m_bExistShadowUpper = true;
					}
				}
			} else if (key.equals("Glitter") || key.equals("GlitterUpper")) {
				boolean glitter_Enable = boolObjectKey("Enable", key, styleContent);
				// This uses the same upper-wins rule as Shadow, through m_bExistGlitterUpper. The
				// flag is set before the fields are read, and a disabled entry writes nothing.
				if (glitter_Enable && !flawlessFaceParam.m_bExistGlitterUpper) {
					flawlessFaceParam.glitter_Enable = glitter_Enable;
					if (key.equals("GlitterUpper")) {
						flawlessFaceParam.m_bExistGlitterUpper = true;
					}
					flawlessFaceParam.glitterTag = stringObjectKey(styleContent, key, "Tag");
					String cuTemplate = stringObjectKey(styleContent, key, "Template");
					if (cuTemplate != null && cuTemplate.length() > 0) {
						flawlessFaceParam.glitter_Template = cuTemplate;
						flawlessFaceParam.glitter_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
					} else {
						// GlitterUpper without a template first clears any intensity and template
						// left by an earlier Glitter, so its own values or nulls replace them.
						// Plain Glitter skips this reset and keeps older values unless it supplies
						// Intensity.
						if (key.equals("GlitterUpper")) {
							flawlessFaceParam.glitter_Intensity = null;
							flawlessFaceParam.glitter_Template = null;
						}
						JSONObject subObject = (JSONObject)styleContent.opt(key);
						if (subObject != null) {
							// This is the same top-level Intensity fallback as GlitterLower,
							// paired with the fixed "glitter_01.ini" template.
							if (subObject.opt("Intensity") != null) {
								flawlessFaceParam.glitter_Intensity = subObject.optInt("Intensity", 0);
								flawlessFaceParam.glitter_Template = "glitter_01.ini";
							}
						}
					}
				}
			} else if (key.equals("Hair")) {
				boolean hair_Enable = boolObjectKey("Enable", key, styleContent);
				// The hair parameter object is created only for an enabled Hair entry, and it is
				// the same object that a Hair2 entry fills if it is also present.
				if (hair_Enable) {
					if (hairParam == null) {
						hairParam = new DataHairParam();
					}
					String hair_Type_Template = stringObjectKey(styleContent, key, "Template");
					String hair_RealHair = stringObjectKey(styleContent, key, "RealHair");
					String realColor = stringInJsonArray(styleContent, key, "Visual", 0, "Color");
					int hair_Type = 0;
					// The color type stays 1 unless the template is "hair_reset", in which case
					// type and color type both become 0 and both templates become null.
					int hair_ColorType = 1;
					String hair_Color_Template = null;
					String hair_Template = null;
					if (hair_Type_Template != null && hair_Type_Template.equals("hair_reset")) {
						hair_Type = 0;
						hair_ColorType = 0;
						hair_Color_Template = null;
						hair_Template = null;
					} else {
						// Template "hair_0" selects type 1 with no hair template. If RealHair is
						// non-empty, it is parsed to an int and rewritten as a hex string by
						// DataStyleParser.convertIntColorToHexString; otherwise the color template
						// is null.
						if (hair_Type_Template != null && hair_Type_Template.equals("hair_0")) {
							if (hair_RealHair != null && hair_RealHair.length() > 0) {
								hair_Color_Template = DataStyleParser.convertIntColorToHexString(colorNumberWithServerString(hair_RealHair));
								hair_Type = 1;
							} else {
								hair_Color_Template = null;
								hair_Type = 1;
							}
							hair_Template = null;
						} else {
							// Any other template, including a null one, selects type 2 and keeps
							// the template as given. The color then comes from Visual[0] through
							// the same int-to-hex round trip, but only when that Color is
							// non-empty.
							hair_Type = 2;
							hair_Template = hair_Type_Template;
							if (realColor != null && realColor.length() > 0) {
								hair_Color_Template = DataStyleParser.convertIntColorToHexString(colorNumberWithServerString(realColor));
							}
						}
					}
					// Hair never sets hairTag, hair_Intensity or hair_LightIntensity, so those
					// keep whatever Hair2 or the constructor left.
					hairParam.hair_Enable = true;
					hairParam.hair_Type = hair_Type;
					hairParam.hair_Template = hair_Template;
					hairParam.hair_ColorType = hair_ColorType;
					hairParam.hair_Color_Template = hair_Color_Template;
				}
			} else if (key.equals("Hair2")) {
				int hair_Type = numberObjectKey("Type", key, styleContent);
				// Hair2 applies only when Type is positive, and the stored hair_Type is that
				// number as given rather than one derived from the template.
				if (hair_Type > 0) {
					if (hairParam == null) {
						hairParam = new DataHairParam();
					}
					hairParam.hair_Enable = true;
					hairParam.hair_Type = hair_Type;

					String hair_Template = stringObjectKey(styleContent, key, "Template");
					// An empty or absent Template leaves the existing hair_Template in place, for
					// example one set by a Hair entry. The tag below, by contrast, is always
					// overwritten, with null if absent.
					if (hair_Template != null && hair_Template.length() > 0) {
						hairParam.hair_Template = hair_Template;
					}

					hairParam.hairTag = stringObjectKey(styleContent, key, "Tag");

					// colorJson cannot be null here, because a positive Type required
					// styleContent[key] to be a JSON object. The color settings live one level
					// deeper, under Hair2.Color.
					JSONObject colorJson = styleContent.optJSONObject(key);
					int hair_ColorType = numberObjectKey("ColorType", "Color", colorJson);
					hairParam.hair_ColorType = hair_ColorType;
					// The color template is copied only when ColorType is positive and the
					// template is non-empty. ColorType itself is stored in every case, and is 0
					// when Color or ColorType is missing.
					if (hair_ColorType > 0) {
						String hair_Color_Template = stringObjectKey(colorJson, "Color", "ColorTemplate");
						if (hair_Color_Template != null && hair_Color_Template.length() > 0) {
							hairParam.hair_Color_Template = hair_Color_Template;
						}
					}

					JSONObject hairColorJson = colorJson.optJSONObject("Color");
					// Intensity and LightIntensity are copied only when present. The cast needs
					// each value to be held as an Integer, so a value parsed as another numeric
					// type would throw here.
					Integer intensity = hairColorJson != null ? (Integer) hairColorJson.opt("Intensity") : null;
					if (intensity != null)
						hairParam.hair_Intensity = intensity;

					Integer LightIntensity = hairColorJson != null ? (Integer) hairColorJson.opt("LightIntensity") : null;
					if (LightIntensity != null) {
						hairParam.hair_LightIntensity = LightIntensity;
					}
				}
			} else if (key.equals("FPaint")) {
				// The object is created whenever the key appears, even if disabled, so a disabled
				// FPaint still gets a map entry.
				if (fPaintParam == null) {
					fPaintParam = new DataFPaintParam();
				}
				fPaintParam.fPaint_Enable = boolObjectKey("Enable", key, styleContent);
				fPaintParam.fPaint_Intensity = numberObjectKey("Intensity", key, styleContent);
				fPaintParam.fPaint_Template = stringObjectKey(styleContent, key, "Template");
				fPaintParam.fp2Tag = stringObjectKey(styleContent, key, "Tag");
			} else if (key.equals("LipGlitter")) {
				flawlessFaceParam.lipGlitter_Enable = boolObjectKey("Enable", key, styleContent);
				// Type is read regardless of Enable. The intensity, tag and color come from the
				// object and its Visual[0] only when Enable is true.
				flawlessFaceParam.lipGlitterType = numberObjectKey("Type", key, styleContent);
				if (flawlessFaceParam.lipGlitter_Enable) {
					flawlessFaceParam.lipGlitter_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
				    flawlessFaceParam.lipGlitterTag = stringObjectKey(styleContent, key, "Tag");
					flawlessFaceParam.lipGlitter_Color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", 0, "Color"));
				}
			}else if (key.equals("ColorLipstick")) {
				flawlessFaceParam.colorLipstick_enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.colorLipstick_Intensity = numberObjectKey("Intensity", key, styleContent);
				flawlessFaceParam.colorLipstick_Template = stringObjectKey(styleContent, key, "Template");
				flawlessFaceParam.colorLipstickTag = stringObjectKey(styleContent, key, "Tag");
			}else if(key.equals("LipTattoo")) {
				flawlessFaceParam.lipTattoo_enable = boolObjectKey("Enable", key, styleContent);
				// Unlike the other lip entries, LipTattoo reads its intensity from Visual[0]
				// rather than from a top-level Intensity.
				flawlessFaceParam.lipTattoo_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
				flawlessFaceParam.lipTattoo_Template = stringObjectKey(styleContent, key, "Template");
				flawlessFaceParam.lipTattooTag = stringObjectKey(styleContent, key, "Tag");
			}else if(key.equals("LipLine")) {
				flawlessFaceParam.lipLine_enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lipLine_Intensity = numberObjectKey("Intensity", key, styleContent);
				// LipLine carries two intensities, Intensity and ThickIntensity. Its Color is read
				// directly from the object and parsed even when the entry is disabled.
				flawlessFaceParam.lipLine_Thick_Intensity = numberObjectKey("ThickIntensity", key, styleContent);
				flawlessFaceParam.lipLine_Tag = stringObjectKey(styleContent, key, "Tag");
				flawlessFaceParam.lipLine_Color = colorNumberWithServerString(stringObjectKey(styleContent, key, "Color"));
			}else if(key.equals("LipMatte")) {
				flawlessFaceParam.lipMatte_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lipMatte_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("Gloss")) {
				flawlessFaceParam.lipgloss_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lipgloss_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("SuperGloss")) {
				flawlessFaceParam.supergloss_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.supergloss_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("LipPlump")) {
				flawlessFaceParam.lipPlump_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lipPlump_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("MouthAdjust")) {
				flawlessFaceParam.mouthLengthen_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.mouthLengthen_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("Teeth")) {
				flawlessFaceParam.teethWhiten_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.teethWhiten_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("LipPlumpDiffer")) {
				flawlessFaceParam.lipPlumpDiffer_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lipPlumpDiffer_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("LyingSilkworm")) {
				flawlessFaceParam.lyingSilkworm_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.lyingSilkworm_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("FaceReshape")) {
				flawlessFaceParam.faceReshape_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.faceReshape_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("FaceWidth")) {
				flawlessFaceParam.faceWidth_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.faceWidth_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyeSize")) {
				flawlessFaceParam.eyeSize_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeSize_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyeWidth")) {
				flawlessFaceParam.eyeWidth_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeWidth_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyeHeight")) {
				flawlessFaceParam.eyeHeight_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeHeight_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyeDistance")) {
				flawlessFaceParam.eyeDistance_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeDistance_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyebrowRemoval")) {
				// Only the switch is read; an Intensity field on this entry is ignored.
				flawlessFaceParam.eyebrowRemoval_Enable = boolObjectKey("Enable", key, styleContent);
			}else if(key.equals("EyebrowDye")) {
				flawlessFaceParam.eyebrowDye_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyebrowDye_Intensity = numberObjectKey("Intensity", key, styleContent);
				// Intensity is stored either way, but the directly held Color is parsed only for
				// an enabled entry.
				if(flawlessFaceParam.eyebrowDye_Enable) {
					flawlessFaceParam.eyebrowDye_Color = colorNumberWithServerString(stringObjectKey(styleContent, key, "Color"));
				}
			}else if(key.equals("PupilBright")) {
				flawlessFaceParam.pupilBright_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.pupilBright_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("AntiShine")) {
				flawlessFaceParam.antiShine_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.antiShine_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("EyeSharp")) {
				flawlessFaceParam.eyeSharpe_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeSharpe_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if(key.equals("NoseSlender")) {
				flawlessFaceParam.noseSlender_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.noseSlender_Intensity = numberObjectKey("Intensity", key, styleContent);
			}else if (key.equals("FaceShape")) {
				// The object is created whenever the key appears. Its Model string is kept in
				// fsModelIdentity alongside the template and tag, all regardless of Enable.
				if (faceShapeParam == null) {
					faceShapeParam = new DataFaceShapeParam();
				}
				faceShapeParam.faceShape_Enable = boolObjectKey("Enable", key, styleContent);
				faceShapeParam.faceShape_Intensity = numberObjectKey("Intensity", key, styleContent);
				faceShapeParam.faceShape_Template = stringObjectKey(styleContent, key, "Template");
				faceShapeParam.faceShapeTag = stringObjectKey(styleContent, key, "Tag");
				faceShapeParam.fsModelIdentity = stringObjectKey(styleContent, key, "Model");
			}else if (key.equals("ContourLight") || key.equals("ContourShadow")) {
				// ContourLight and ContourShadow fill opposite halves of one DataContourParam.
				// cLight picks the light or shadow slot for every item and for the tag.
				boolean cLight = key.equals("ContourLight") ? true : false;
				boolean contour_Enable = boolObjectKey("Enable", key, styleContent);
				// A disabled entry creates nothing and changes nothing. ACP_Enable is only ever
				// set to true here, so one enabled half turns the whole contour on.
				if (contour_Enable) {
					if (contourParam == null) {
						contourParam = new DataContourParam();
					}
					contourParam.ACP_Enable = contour_Enable;
					int ItemCount = sizeOfArrayObjectKey(styleContent, key, "Visual");
					for (int i = 0; i < ItemCount; i++) {
						int area = numberInJsonArray(styleContent, key, "Visual", i, "Area");
						String template = stringInJsonArray(styleContent, key, "Visual", i, "Template");
						// Entries without a non-empty Template are dropped before any slot is
						// chosen.
						if (template != null && template.length() > 0) {
							DataContourParam.ContourItemParam itemParam = new DataContourParam.ContourItemParam();
							itemParam.m_template = template;
							itemParam.m_color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", i, "Color"));
							itemParam.m_intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");
							// Area codes 1 to 4 pick the forehead, cheek, nose or chin slot, and
							// any other value is discarded. Example: ContourShadow with Visual
							// [{"Area":2,"Template":"t","Intensity":50}] stores an item with
							// intensity 50 in shadowCheekParam. Two entries with the same area
							// leave the later one in that slot.
							if (area == 1) {
								if (cLight == true) {
									contourParam.lightForeheadParam = itemParam;
								} else {
									contourParam.shadowForeheadParam = itemParam;
								}
							} else if (area == 2) {
								if (cLight == true) {
									contourParam.lightCheekParam = itemParam;
								} else {
									contourParam.shadowCheekParam = itemParam;
								}
							} else if (area == 3) {
								if (cLight == true) {
									contourParam.lightNoseParam = itemParam;
								} else {
									contourParam.shadowNoseParam = itemParam;
								}
							} else if (area == 4) {
								if (cLight == true) {
									contourParam.lightChinParam = itemParam;
								} else {
									contourParam.shadowChinParam = itemParam;
								}
							}
						}
					}

					// Each half keeps its own tag, so Light and Shadow entries do not overwrite
					// each other's tag.
					String acp_tag = stringObjectKey(styleContent, key, "Tag");
					if (cLight == true) {
						contourParam.ACP_LightTag = acp_tag;
					} else {
						contourParam.ACP_ShadowTag = acp_tag;
					}
				}
			}
			else if (key.equals("Bronzer")) {
                boolean bronzer_Enable = boolObjectKey("Enable", key, styleContent);
                // Bronzer follows the contour layout but has only shadow slots and reads no Tag,
                // reusing DataContourParam.ContourItemParam for its items.
                if (bronzer_Enable) {
                    if (bronzerParam == null) {
                        bronzerParam = new DataBronzerParam();
                    }
                    bronzerParam.ACP_Enable = bronzer_Enable;
                    int ItemCount = sizeOfArrayObjectKey(styleContent, key, "Visual");
                    for (int i = 0; i < ItemCount; i++) {
                        int area = numberInJsonArray(styleContent, key, "Visual", i, "Area");
                        String template = stringInJsonArray(styleContent, key, "Visual", i, "Template");
                        // As for contour, an item without a template is skipped, and area codes
                        // outside 1 to 4 are discarded.
                        if (template != null && template.length() > 0) {
							DataContourParam.ContourItemParam itemParam = new DataContourParam.ContourItemParam();
                            itemParam.m_template = template;
                            itemParam.m_color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", i, "Color"));
                            itemParam.m_intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");
                            if (area == 1) {
                                bronzerParam.shadowForeheadParam = itemParam;
                            } else if (area == 2) {
                                bronzerParam.shadowCheekParam = itemParam;
                            } else if (area == 3) {
                                bronzerParam.shadowNoseParam = itemParam;
                            } else if (area == 4) {
                                bronzerParam.shadowChinParam = itemParam;
                            }
                        }
                    }
                }
            }
            else if (key.equals("EyeColorConcealerLight") || key.equals("EyeColorConcealerShadow")) {
				// This repeats the contour parsing for EyeColorConcealerLight and
				// EyeColorConcealerShadow, with its own item type and the same area codes 1 to 4,
				// light and shadow slots, and per-half tags.
				boolean cLight = key.equals("EyeColorConcealerLight") ? true : false;
				boolean contour_Enable = boolObjectKey("Enable", key, styleContent);
				if (contour_Enable) {
					if (eyecolorConcealerParam == null) {
						eyecolorConcealerParam = new DataEyecolorConcealerParam();
					}
					eyecolorConcealerParam.ACP_Enable = contour_Enable;
					int ItemCount = sizeOfArrayObjectKey(styleContent, key, "Visual");
					for (int i = 0; i < ItemCount; i++) {
						int area = numberInJsonArray(styleContent, key, "Visual", i, "Area");
						String template = stringInJsonArray(styleContent, key, "Visual", i, "Template");
						// Only entries with a non-empty template become items. The last entry for
						// a given area wins that slot.
						if (template != null && template.length() > 0) {
							DataEyecolorConcealerParam.EyecolorConcealerItemParam itemParam = new DataEyecolorConcealerParam.EyecolorConcealerItemParam();
							itemParam.m_template = template;
							itemParam.m_color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", i, "Color"));
							itemParam.m_intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");
							if (area == 1) {
								if (cLight == true) {
									eyecolorConcealerParam.lightForeheadParam = itemParam;
								} else {
									eyecolorConcealerParam.shadowForeheadParam = itemParam;
								}
							} else if (area == 2) {
								if (cLight == true) {
									eyecolorConcealerParam.lightCheekParam = itemParam;
								} else {
									eyecolorConcealerParam.shadowCheekParam = itemParam;
								}
							} else if (area == 3) {
								if (cLight == true) {
									eyecolorConcealerParam.lightNoseParam = itemParam;
								} else {
									eyecolorConcealerParam.shadowNoseParam = itemParam;
								}
							} else if (area == 4) {
								if (cLight == true) {
									eyecolorConcealerParam.lightChinParam = itemParam;
								} else {
									eyecolorConcealerParam.shadowChinParam = itemParam;
								}
							}
						}
					}

					String acp_tag = stringObjectKey(styleContent, key, "Tag");
					if (cLight == true) {
						eyecolorConcealerParam.ACP_LightTag = acp_tag;
					} else {
						eyecolorConcealerParam.ACP_ShadowTag = acp_tag;
					}
				}
			} else if (key.equals("2DSticker")) {
				// Created whenever the key appears. Enable, Template and Tag are copied as read,
				// so a disabled sticker still gets a map entry.
				if (stickerParam == null) {
					stickerParam = new Data2dStickerParam();
				}
				stickerParam.spotlight2dSticker_Enable = boolObjectKey("Enable", key, styleContent);
				stickerParam.spotlight2dSticker_Template = stringObjectKey(styleContent, key, "Template");
				stickerParam.spotlight2dSticker_Tag = stringObjectKey(styleContent, key, "Tag");
			} else if (key.equals("CEyeLiner")) {
				// Same Up, Down and Tag layout as Liners, but no Color is read. Only intensity
				// from Visual[0] and the template are stored for an enabled side.
				JSONObject clineJson = styleContent.optJSONObject(key);
				if (clineJson != null) {
					Iterator<?> clineKeys = clineJson.keys();
					while (clineKeys != null && clineKeys.hasNext()) {
						String linersKey = (String)clineKeys.next();
						if (linersKey.equals("Up")) {
							flawlessFaceParam.colorEyeline_Enable = boolObjectKey("Enable", linersKey, clineJson);
							if (flawlessFaceParam.colorEyeline_Enable) {
								flawlessFaceParam.colorEyeline_Intensity = numberInJsonArray(clineJson, linersKey, "Visual", 0, "Intensity");
								flawlessFaceParam.upperColorEyeLine_Template = stringObjectKey(clineJson, linersKey, "Template");
							}
						} else if (linersKey.equals("Down")) {
							flawlessFaceParam.lowerColorEyeline_Enable = boolObjectKey("Enable", linersKey, clineJson);
							if (flawlessFaceParam.lowerColorEyeline_Enable) {
								flawlessFaceParam.lowerColorEyeline_Intensity = numberInJsonArray(clineJson, linersKey, "Visual", 0, "Intensity");
								flawlessFaceParam.lowerColorEyeLine_Template = stringObjectKey(clineJson, linersKey, "Template");
							}
						} else if (linersKey.equals("Tag")) {
							flawlessFaceParam.clrEyelineTag = clineJson.optString(linersKey, null);
						}
					}
				}
			} else if (key.equals("Foundation")) {
				flawlessFaceParam.foundation_Enable = boolObjectKey("Enable", key, styleContent);
				// The tag, color and intensity are written only when Enable is true. Color and
				// intensity both come from Visual[0].
				if (flawlessFaceParam.foundation_Enable == true) {
					flawlessFaceParam.foundationTag = stringObjectKey(styleContent, key, "Tag");
					flawlessFaceParam.foundation_Color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", 0, "Color"));
			    	flawlessFaceParam.foundation_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
				}
			} else if (key.equals("EyeWhite")) {
				flawlessFaceParam.eyeWhite_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.eyeWhite_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("EyebrowAdjust")) {
				flawlessFaceParam.eyebrowShape_Enable = boolObjectKey("Enable", key, styleContent);
				// A single Enable covers three intensities, each read from its own key. Any of
				// them that is missing becomes 0.
				flawlessFaceParam.eyebrowWidthShape_Intensity = numberObjectKey("WidthIntensity", key, styleContent);
				flawlessFaceParam.eyebrowLocateShape_Intensity = numberObjectKey("LocateIntensity", key, styleContent);
				flawlessFaceParam.eyebrowLengthenShape_Intensity = numberObjectKey("LengthenIntensity", key, styleContent);
			} else if (key.equals("CheekSlenderShape")) {
                // This key and each shape key that follows use the plain Enable and Intensity
                // layout, and each writes its own pair of fields.
                flawlessFaceParam.cheekSlenderShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.cheekSlenderShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("JawSlenderShape")) {
                flawlessFaceParam.jawSlenderShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.jawSlenderShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ChinSlenderShape")) {
                flawlessFaceParam.chinSlenderShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.chinSlenderShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseSizeShape")) {
                flawlessFaceParam.noseSizeShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseSizeShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseWidthShape")) {
                flawlessFaceParam.noseWidthShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseWidthShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseNarrowShape")) {
                flawlessFaceParam.noseNarrowShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseNarrowShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseLiftShape")) {
                flawlessFaceParam.noseLiftShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseLiftShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseTipShape")) {
                flawlessFaceParam.noseTipShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseTipShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseTopWidthShape")) {
                flawlessFaceParam.noseTopWidthShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseTopWidthShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("EyeTiltShape")) {
                flawlessFaceParam.eyeTiltShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.eyeTiltShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("EyeBrowTiltShape")) {
                flawlessFaceParam.eyeBrowTiltShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.eyeBrowTiltShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("SmirkShape")) {
                flawlessFaceParam.smirkShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.smirkShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ForeheadShape")) {
                flawlessFaceParam.foreheadShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.foreheadShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("EyeBrowLiftShape")) {
                flawlessFaceParam.eyeBrowLiftShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.eyeBrowLiftShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("EyeBrowShapeShape")) {
                flawlessFaceParam.eyeBrowShapeShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.eyeBrowShapeShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("NoseWingShape")) {
                flawlessFaceParam.noseWingShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.noseWingShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ForeheadShrinkShape")) {
                flawlessFaceParam.foreheadShrinkShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.foreheadShrinkShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ForeheadWidthShape")) {
                flawlessFaceParam.foreheadWidthShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.foreheadWidthShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ForeheadLengthen")) {
                flawlessFaceParam.foreheadLengthen_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.foreheadLengthen_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("JawLengthShape")) {
                flawlessFaceParam.jawLengthShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.jawLengthShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("ChinLengthShape")) {
                flawlessFaceParam.chinLengthShape_Enable = boolObjectKey("Enable", key, styleContent);
                flawlessFaceParam.chinLengthShape_Intensity = numberObjectKey("Intensity", key, styleContent);
            } else if (key.equals("TextureEyebrow")) {
				flawlessFaceParam.textureEyebrow_Enable = boolObjectKey("Enable", key, styleContent);
				// The color, intensity and template are written only when Enable is true, with
				// color and intensity taken from Visual[0].
				if (flawlessFaceParam.textureEyebrow_Enable == true) {
					flawlessFaceParam.textureEyebrow_Color = colorNumberWithServerString(stringInJsonArray(styleContent, key, "Visual", 0, "Color"));
			    	flawlessFaceParam.textureEyebrow_Intensity = numberInJsonArray(styleContent, key, "Visual", 0, "Intensity");
			    	flawlessFaceParam.textureEyebrow_Template = stringObjectKey(styleContent, key, "Template");
				}
			} else if (key.equals("TextureStick")) {
				// The object is created whenever the key appears. Its template list is rebuilt
				// from scratch, so a later TextureStick key replaces the list rather than adding
				// to it.
				if (textureStickParam == null) {
					textureStickParam = new DataTextureStickParam();
				}
				textureStickParam.tstick_Enable = boolObjectKey("Enable", key, styleContent);
				ArrayList<DataTextureStickParam.TemplateInfo> cuInfos = new ArrayList<DataTextureStickParam.TemplateInfo>();
				int ItemCount = sizeOfArrayObjectKey(styleContent, key, "Visual");
				// Every Visual entry becomes a TemplateInfo, even one without a Template. Such an
				// entry stores a null template and, when Intensity is missing, an intensity of 0,
				// with list order matching array order.
				for (int i = 0; i < ItemCount; i++) {
					int intensity = numberInJsonArray(styleContent, key, "Visual", i, "Intensity");
					String template = stringInJsonArray(styleContent, key, "Visual", i, "Template");
					DataTextureStickParam.TemplateInfo cuInfo = new DataTextureStickParam.TemplateInfo();
					cuInfo.tstick_Intensity = intensity;
					cuInfo.tstick_Template = template;
					cuInfos.add(cuInfo);
				}
				textureStickParam.templateInfos = cuInfos;
			} else if (key.equals("Earring")) {
				if (earringParam == null) {
					earringParam = new DataEarringParam();
				}
				// All four fields are read regardless of Enable. StandardSize defaults to 0 when
				// absent.
				earringParam.eEnable = boolObjectKey("Enable", key, styleContent);
				earringParam.eIntensity = numberObjectKey("Intensity", key, styleContent);
				earringParam.eTemplate = stringObjectKey(styleContent, key, "Template");
				earringParam.eStandardSize = numberObjectKey("StandardSize", key, styleContent);
			} else if (key.equals("SkinGloss")) {
				flawlessFaceParam.skinGloss_Enable = boolObjectKey("Enable", key, styleContent);
				flawlessFaceParam.skinGloss_Intensity = numberObjectKey("Intensity", key, styleContent);
			} else if (key.equals("HairDecoration")) {
                if (hairDecorationParam == null) {
                    hairDecorationParam = new DataHairDecorationParam();
                }
                // The object is created whenever the key appears, with Enable, Intensity and
                // Template copied as read.
                hairDecorationParam.hEnable = boolObjectKey("Enable", key, styleContent);
                hairDecorationParam.hIntensity = numberObjectKey("Intensity", key, styleContent);
                hairDecorationParam.hTemplate = stringObjectKey(styleContent, key, "Template");
            }
		}
		// Only after every key has been seen are the objects placed into the map, so values from
		// later keys, such as ShadowUpper over Shadow, are already applied.
		cuParamDic.put(DataStyleParser.DPParamType.DPParamType_FlawlessFace, flawlessFaceParam);
		// Each optional entry is added only when its object was created during the loop; the null
		// checks are what keep unseen or disabled effects out of the map.
		if (fPaintParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_FPaint, fPaintParam);
		}
        if (hairParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_Hair, hairParam);
		}
		if (faceShapeParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_FaceShape, faceShapeParam);
		}
        if (contourParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_Contour, contourParam);
		}
        if (eyecolorConcealerParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_EyecolorConcealer, eyecolorConcealerParam);
		}
		if (stickerParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_2dSticker, stickerParam);
		}
		if (textureStickParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_TextureStick, textureStickParam);
		}
		if (earringParam != null) {
			cuParamDic.put(DataStyleParser.DPParamType.DPParamType_Earring, earringParam);
		}
        if (hairDecorationParam != null) {
            cuParamDic.put(DataStyleParser.DPParamType.DPParamType_HairDecoration, hairDecorationParam);
        }
        if (bronzerParam != null) {
            cuParamDic.put(DataStyleParser.DPParamType.DPParamType_Bronzer, bronzerParam);
        }
		// The caller receives a new map on every call, and this parser keeps no reference to it.
		return cuParamDic;
	}
}
