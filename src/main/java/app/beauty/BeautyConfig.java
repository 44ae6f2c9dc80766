/*
 * Holds one beauty-effect configuration as a UTF-8 JSON payload and edits it by parsing, changing
 * and re-serialising it. The constructors build the payload from a feature enum and an intensity,
 * from raw bytes, or from a file's contents. The editing methods each go through toJsonObject,
 * change the parsed tree and write the new text back into payload. These are rescaleIntensity,
 * setColors, merge and retainKeys. Checked JSON errors escape as unchecked exceptions through
 * rethrow.
 */
package app.beauty;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Set;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;

import error.AppException;

import feature.FaceFeature;
import feature.FeatureType;
import feature.MakeupFeature;

public final class BeautyConfig {
    /**
     * Public, mutable bytes of the configuration. An empty array stands for no configuration and
     * parses as an empty JSON object.
     */
    public byte[] payload = new byte[0];

    /**
     * Only ordinals 5 to 11 map to a section name. Any other ordinal leaves payload empty rather
     * than failing.
     */
    public BeautyConfig(FeatureType feature, int intensity) {
        String key;
        switch (feature.ordinal()) {
            case 5:
                key = "Slim";
                break;
            case 6:
                key = "Soft";
                break;
            case 7:
                key = "Blemishes";
                break;
            case 8:
                key = "Whiten";
                break;
            case 9:
                key = "Teeth";
                break;
            case 10:
                key = "Circles";
                break;
            case 11:
                key = "Brighten";
                break;
            default:
                key = null;
                break;
        }
        if (key != null) {
            // Quoted braces come out as literal braces, and "#" prints the integer without
            // grouping. For example, key Slim and intensity 1500 give  { Slim:
            // {"Enable":true,"Intensity":1500} } with the section name unquoted.
            String formated = new MessageFormat(" '{' {0}: '{'\"Enable\":true,\"Intensity\":{1,number,#}'}' '}' ").format(new Object[]{key, Integer.valueOf(intensity)});
            this.payload = formated.getBytes(Charsets.UTF_8);
        }
    }

    /**
     * Ordinals 0 to 29 are handled, and any higher ordinal throws AppException. Ordinals 13 to 15
     * get no key, so they take the eyebrow branch below.
     */
    public BeautyConfig(FaceFeature faceTools, int intensity) {
        byte[] bytes;
        String key = null;
        switch (faceTools.ordinal()) {
            case 0:
                key = "FaceShrink";
                break;
            case 1:
                key = "FaceWidth ";
                break;
            case 2:
                key = "JawSlenderShape";
                break;
            case 3:
                key = "JawLengthShape";
                break;
            case 4:
                key = "ForeheadWidthShape";
                break;
            case 5:
                key = "ForeheadLengthen";
                break;
            case 6:
                key = "CheekSlenderShape";
                break;
            case 7:
                key = "CheekUp";
                break;
            case 8:
                key = "Enlarge";
                break;
            case 9:
                key = "EyeWidth";
                break;
            case 10:
                key = "EyeHeight";
                break;
            case 11:
                key = "EyeDistance";
                break;
            case 12:
                key = "EyeTiltShape";
                break;
            // Brow thickness, lift and length are encoded as an eyebrow adjustment below.
            case 13:
            case 14:
            case 15:
                break;
            case 16:
                key = "EyeBrowTiltShape";
                break;
            case 17:
                key = "EyeBrowShapeShape";
                break;
            case 18:
                key = "EyeBrowRaiseShape";
                break;
            case 19:
                key = "Smile";
                break;
            case 20:
                key = "LipPlumpDiffer";
                break;
            case 21:
                key = "MouthAdjust";
                break;
            case 22:
                key = "LipPlump";
                break;
            case 23:
                key = "Nose";
                break;
            case 24:
                key = "NoseSizeShape";
                break;
            case 25:
                key = "NoseLiftShape";
                break;
            case 26:
                key = "NoseTopWidthShape";
                break;
            case 27:
                key = "NoseNarrowShape";
                break;
            case 28:
                key = "NoseWingShape";
                break;
            case 29:
                key = "NoseTipShape";
                break;
            default:
                throw new AppException();
        }
        if (key != null) {
            String formated = new MessageFormat(" '{' {0}: '{'\"Enable\":true,\"Intensity\":{1,number,#}'}' '}' ").format(new Object[]{key, Integer.valueOf(intensity)});
            bytes = formated.getBytes(Charsets.UTF_8);
        } else {
            // Only the slot matching the ordinal gets the intensity and the others are zero.
            // Ordinal 13 feeds the first argument, 15 the second and 14 the third. For example,
            // ordinal 15 with intensity 40 passes (0, 40, 0).
            int thickness = faceTools.ordinal() == 13 ? intensity : 0;
            int length = faceTools.ordinal() == 15 ? intensity : 0;
            String result = MbaModelKt.eyebrowAdjustJson(thickness, length, faceTools.ordinal() == 14 ? intensity : 0);
            bytes = result.getBytes(Charsets.UTF_8);
        }
        this.payload = bytes;
    }

    /**
     * A makeup feature with a label produces the same single-section JSON as the other
     * constructors. One without a label falls through to the eyebrow adjustment.
     */
    public BeautyConfig(MakeupFeature makeupFeature, int intensity) {
        byte[] bytes;
        String key = makeupFeature.label;
        if (key != null) {
            String formated = new MessageFormat(" '{' {0}: '{'\"Enable\":true,\"Intensity\":{1,number,#}'}' '}' ").format(new Object[]{key, Integer.valueOf(intensity)});
            bytes = formated.getBytes(Charsets.UTF_8);
        } else {
            // Ordinals 6, 8 and 7 fill the first, second and third argument. An unlabelled feature
            // with any other ordinal passes three zeros.
            int thickness = makeupFeature.ordinal() == 6 ? intensity : 0;
            int length = makeupFeature.ordinal() == 8 ? intensity : 0;
            String result = MbaModelKt.eyebrowAdjustJson(thickness, length, makeupFeature.ordinal() == 7 ? intensity : 0);
            bytes = result.getBytes(Charsets.UTF_8);
        }
        this.payload = bytes;
    }

    public BeautyConfig(byte[] mbaData) {
        this.payload = new byte[0];
        // Keeps the caller's array itself, so later writes to that array change this configuration
        // too.
        this.payload = mbaData;
    }

    /**
     * Reads the whole file into payload. If opening, reading or closing fails, the stack trace is
     * printed and payload stays empty, so a bad path gives an empty configuration instead of an
     * exception.
     */
    public BeautyConfig(String path) {
        this.payload = new byte[0];
        BufferedSource source;
        try {
            source = Okio.buffer(Okio.source(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        byte[] data;
        try {
            data = source.readByteArray();
        } catch (Throwable th) {
            try {
                // Closes the source while keeping the read failure as the primary error, then
                // rethrows it so the catch below ends construction.
                CloseableKt.closeFinally(source, th);
                throw th;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            CloseableKt.closeFinally(source, null);
            this.payload = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Equal intensities return before parsing, which leaves payload byte-for-byte unchanged.
     * Otherwise payload is replaced by the re-serialised, scaled JSON.
     */
    public final void rescaleIntensity(int fromIntensity, int toIntensity) {
        if (fromIntensity == toIntensity) {
            return;
        }
        JSONObject jsonObject = toJsonObject();
        scaleIntensity(jsonObject, fromIntensity, toIntensity);
        String json = jsonObject.toString();
        this.payload = json.getBytes(Charsets.UTF_8);
    }

    /**
     * Walks the tree recursively and rewrites every Intensity value at any depth in place. It
     * descends into nested objects and into each element of arrays, and each array element must be
     * an object or getJSONObject throws.
     */
    public final void scaleIntensity(JSONObject json, int fromIntensity, int toIntensity) {
        try {
            int newValue;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("Intensity".equals(key)) {
                    int current = json.getInt(key);
                    // Integer division truncates toward zero. A fromIntensity of zero throws
                    // ArithmeticException as soon as an Intensity key is reached.
                    int scaled = (current * toIntensity) / fromIntensity;
                    // Clamps the result to -100..100. For example, 60 scaled from 50 to 100 gives
                    // 120, which is stored as 100.
                    if (scaled > 100) {
                        newValue = 100;
                    } else {
                        newValue = scaled < -100 ? -100 : scaled;
                    }
                    json.put(key, newValue);
                } else {
                    Object obj = json.get(key);
                    if (obj instanceof JSONObject) {
                        scaleIntensity((JSONObject) obj, fromIntensity, toIntensity);
                    } else if (obj instanceof JSONArray) {
                        int n = ((JSONArray) obj).length();
                        for (int j = 0; j < n; j++) {
                            scaleIntensity(((JSONArray) obj).getJSONObject(j), fromIntensity, toIntensity);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * If the named section is missing, the method returns without touching payload. The colour
     * array must have at least as many entries as the Visual entries indexed, or an index
     * exception escapes.
     */
    public final void setColors(String key, String[] colors) {
        try {
            JSONArray defectVisualArray;
            JSONObject jsonObject = toJsonObject();
            JSONObject toolRoot = jsonObject.optJSONObject(key);
            if (toolRoot == null) {
                return;
            }
            // A section with its own Visual array gives element j the colour colors[j].
            if (toolRoot.has("Visual")) {
                JSONArray visualArray = toolRoot.getJSONArray("Visual");
                if (visualArray == null) {
                    return;
                }
                int n = visualArray.length();
                for (int j = 0; j < n; j++) {
                    JSONObject visual = visualArray.getJSONObject(j);
                    visual.put("Color", colors[j]);
                }
            } else {
                // Otherwise each sub-section is checked. A Visual object takes colors[0], while a
                // Visual array takes colors[j] for element j, restarting at index 0 in every
                // sub-section.
                Iterator<String> keys = toolRoot.keys();
                while (keys.hasNext()) {
                    String defectKey = keys.next();
                    JSONObject defectRoot = toolRoot.optJSONObject(defectKey);
                    JSONObject visualObject = defectRoot != null ? defectRoot.optJSONObject("Visual") : null;
                    if (visualObject != null) {
                        visualObject.put("Color", colors[0]);
                    }
                    JSONObject defectSection = toolRoot.optJSONObject(defectKey);
                    if (defectSection != null) {
                        defectVisualArray = defectSection.optJSONArray("Visual");
                    } else {
                        defectVisualArray = null;
                    }
                    if (defectVisualArray != null) {
                        int n = defectVisualArray.length();
                        for (int j = 0; j < n; j++) {
                            JSONObject visual = defectVisualArray.getJSONObject(j);
                            visual.put("Color", colors[j]);
                        }
                    } else {
                        continue;
                    }
                }
            }
            String json = jsonObject.toString();
            this.payload = json.getBytes(Charsets.UTF_8);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final BeautyConfig copy() {
        // Clones the bytes so the copy and this object never share the payload array.
        return new BeautyConfig(this.payload.clone());
    }

    /**
     * Counts Visual entries using the same layout setColors fills. For example, a section
     * {A:{Visual:{...}},B:{Visual:[x,y]}} counts 1 + 2 = 3.
     */
    public final int getVisualCount(String key) {
        try {
            JSONArray defectVisualArray;
            // Liners always counts as one, without parsing the payload.
            if ("Liners".equals(key)) {
                return 1;
            }
            JSONObject toolRoot = toJsonObject().optJSONObject(key);
            if (toolRoot == null) {
                return 0;
            }
            int totalCount = 0;
            if (toolRoot.has("Visual")) {
                return toolRoot.getJSONArray("Visual").length();
            }
            Iterator<String> keys = toolRoot.keys();
            while (keys.hasNext()) {
                String defectKey = keys.next();
                JSONObject defectRoot = toolRoot.optJSONObject(defectKey);
                if ((defectRoot != null ? defectRoot.optJSONObject("Visual") : null) != null) {
                    totalCount++;
                }
                JSONObject defectSection = toolRoot.optJSONObject(defectKey);
                if (defectSection != null) {
                    defectVisualArray = defectSection.optJSONArray("Visual");
                } else {
                    defectVisualArray = null;
                }
                if (defectVisualArray != null) {
                    totalCount += defectVisualArray.length();
                }
            }
            return totalCount;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Mutates this object and returns it, and a null argument changes nothing. names() is null for
     * an empty object, which rules out the eyebrow path.
     */
    public final BeautyConfig merge(BeautyConfig other) {
        try {
            if (other == null) {
                return this;
            }
            JSONObject a = toJsonObject();
            JSONObject b = other.toJsonObject();
            JSONArray names = a.names();
            // Both configs holding only an EyebrowAdjust section merge their non-zero brow values.
            boolean eyebrowOnly = true;
            if (names != null && names.length() == 1) {
                JSONArray otherNames = b.names();
                if (!(otherNames != null && otherNames.length() == 1)
                        || a.optJSONObject("EyebrowAdjust") == null
                        || b.optJSONObject("EyebrowAdjust") == null) {
                    eyebrowOnly = false;
                }
            } else {
                eyebrowOnly = false;
            }
            String merged;
            if (eyebrowOnly) {
                JSONObject aTarget = a.getJSONObject("EyebrowAdjust");
                JSONObject bTarget = b.getJSONObject("EyebrowAdjust");
                Iterator<String> keys = bTarget.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // A zero or missing value in the other config never overwrites this one. For
                    // example, {T:30,L:0} merged with {T:0,L:20} gives {T:30,L:20}.
                    int bValue = bTarget.optInt(k, 0);
                    if (bValue != 0) {
                        aTarget.put(k, bValue);
                    }
                }
                merged = "{\"EyebrowAdjust\":" + aTarget + "}";
            } else {
                // Each top-level section of the other config that is a JSON object replaces the
                // same-named section here whole. Sections whose value is not an object are
                // skipped.
                Iterator<String> keys = b.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    JSONObject section = b.optJSONObject(k);
                    if (section != null) {
                        a.put(k, section);
                    }
                }
                merged = a.toString();
            }
            this.payload = merged.getBytes(Charsets.UTF_8);
            return this;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Parses a fresh tree on every call, so editing the returned object does not change payload.
     * Only the methods that write payload back persist changes.
     */
    public final JSONObject toJsonObject() {
        try {
            if (this.payload.length == 0) {
                return new JSONObject();
            }
            // Text that is not a JSON object makes the JSONObject constructor throw, and that
            // exception escapes unchecked through rethrow.
            return new JSONObject(new String(this.payload, Charsets.UTF_8));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * An empty keys array leaves payload unchanged. Otherwise only listed top-level keys survive,
     * and listed keys that are absent are ignored.
     */
    public final void retainKeys(String[] keys) {
        try {
            if (!(keys.length == 0)) {
                JSONObject resultObj = new JSONObject();
                Set keySet = ArraysKt.toSet(keys);
                JSONObject source = toJsonObject();
                Iterator<String> iterator = source.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    if (keySet.contains(k)) {
                        // A kept key whose value is not an object makes getJSONObject throw.
                        resultObj.put(k, source.getJSONObject(k));
                    }
                }
                String result = resultObj.toString();
                this.payload = result.getBytes(Charsets.UTF_8);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown with its real type.
        // The RuntimeException return type lets callers write throw rethrow(e) to end the method.
        throw (T) thrown;
    }
}
