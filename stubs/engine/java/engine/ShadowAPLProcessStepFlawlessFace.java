/*
 * Test stand-in for the native doFlf of
 * processStep.APLProcessStepFlawlessFace (the engine's
 * flawless-face / makeup native library, which is not rebuilt here). Robolectric shadow. It
 * copies the input to the output and tints the face box slightly, with a colour derived from
 * the parameter's field values, so a different style gives a visibly different result.
 * The parameter type is named through @ClassName and read by reflection only.
 */
package engine;

import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepFlawlessFace;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import engine.EnginePixelStore.Img;

@Implements(value = APLProcessStepFlawlessFace.class, isInAndroidSdk = false)
public class ShadowAPLProcessStepFlawlessFace {

    /** How far the face box is pulled toward the tint colour. */
    public static final float TINT_STRENGTH = 0.12f;

    @Implementation
    protected static boolean doFlf(RawImage rawImage, int[] faceRect, int rollDegree,
            float[] allKeyPoints,
            @ClassName("arcsoft.pssg.aplmakeupprocess.APLFlawlessFaceParam") Object param,
            RawImage outRawImage, long inst) {
        Img src = EnginePixelStore.get(rawImage);
        if (src == null || outRawImage == null) {
            return false;
        }
        Img cur = EnginePixelStore.get(outRawImage);
        int fmt = cur != null ? cur.fmt : src.fmt;
        Img out = EnginePixelStore.convert(src, fmt);     // always a fresh copy
        if (param != null && faceRect != null && faceRect.length >= 4) {
            Rect r = new Rect(faceRect[0], faceRect[1], faceRect[2], faceRect[3]);
            r.sort();
            if (r.intersect(0, 0, out.w, out.h)) {
                int tint = tintColor(param);
                for (int y = r.top; y < r.bottom; y++) {
                    for (int x = r.left; x < r.right; x++) {
                        int i = y * out.w + x;
                        out.px[i] = EnginePixelStore.mix(out.px[i], tint, TINT_STRENGTH);
                    }
                }
            }
        }
        EnginePixelStore.put(outRawImage, out);
        EnginePixelStore.syncJavaSize(outRawImage);
        return true;
    }

    /** A stable colour (hue from a hash of the parameter's field values). */
    public static int tintColor(Object param) {
        int hue = Math.floorMod(signature(param), 360);
        return hsv(hue, 0.55f, 0.95f);
    }

    /**
     * Hash of the instance fields (sorted by name, superclasses included): primitives, strings,
     * enums and arrays by value; other objects by their getDataSize() when they have one, else
     * only by being present.
     */
    static int signature(Object param) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = param.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    fields.add(f);
                }
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        int h = 17;
        for (Field f : fields) {
            int v;
            try {
                f.setAccessible(true);
                v = valueHash(f.get(param));
            } catch (Throwable t) {
                v = 0;
            }
            h = h * 31 + (f.getName().hashCode() ^ v);
        }
        return h;
    }

    private static int valueHash(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof Character
                || v instanceof String) {
            return v.hashCode();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name().hashCode();
        }
        Class<?> c = v.getClass();
        if (c.isArray()) {
            int h = 1;
            int n = Array.getLength(v);
            for (int i = 0; i < n; i++) {
                h = h * 31 + valueHash(Array.get(v, i));
            }
            return h;
        }
        if (v instanceof RawImage) {
            Img img = EnginePixelStore.get((RawImage) v);
            return img == null ? 1 : img.w * 7919 + img.h;
        }
        try {
            Method m = c.getMethod("getDataSize");
            Object r = m.invoke(v);
            return r == null ? 1 : r.hashCode();
        } catch (Throwable t) {
            return 1;
        }
    }

    private static int hsv(int hue, float s, float v) {
        float c = v * s;
        float hp = hue / 60f;
        float x = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0, g = 0, b = 0;
        if (hp < 1) { r = c; g = x; }
        else if (hp < 2) { r = x; g = c; }
        else if (hp < 3) { g = c; b = x; }
        else if (hp < 4) { g = x; b = c; }
        else if (hp < 5) { r = x; b = c; }
        else { r = c; b = x; }
        float m = v - c;
        return EnginePixelStore.argb(255, Math.round((r + m) * 255), Math.round((g + m) * 255),
                Math.round((b + m) * 255));
    }
}
