/*
 * Test stand-in for the real-hair / magic-brush natives of
 * APLRealHairEngine (the engine's hair native library, which is
 * not rebuilt here). Robolectric shadow; also serves APLPaintEngine, which extends it. The
 * engine keeps a copy of the last mask given to setMask; brush strokes draw into a 1-channel
 * mask; process blends a colour into the picture where the mask is above 0.
 */
package engine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import engine.EnginePixelStore.Img;

@Implements(value = APLRealHairEngine.class, isInAndroidSdk = false)
public class ShadowAPLRealHairEngine {

    /** Colour used when the parameter carries no colour image (a dark auburn). */
    public static final int DEFAULT_HAIR_COLOR = 0xFF8B3A2B;
    /** Pen values of buildMaskByPoints. */
    public static final int PEN_ERASER = 1;
    public static final int PEN_BRUSH = 2;

    @RealObject
    private APLRealHairEngine realEngine;

    /** The engine's own copy of the mask last given to setMask (gray). */
    private Img engineMask;

    @Implementation
    protected boolean rhEngineCreate() {
        ReflectionHelpers.setField(APLRealHairEngine.class, realEngine, "m_rhEngineNativePtr",
                EnginePixelStore.newHandle());
        return true;
    }

    @Implementation
    protected boolean setMask(RawImage inputMaskImageModel) {
        Img m = EnginePixelStore.get(inputMaskImageModel);
        if (m == null) {
            return false;
        }
        engineMask = EnginePixelStore.convert(m, EnginePixelStore.FMT_GRAY);
        return true;
    }

    /**
     * Draws the stroke through the (x, y) pairs into the mask: pen 2 (brush) writes 255, pen 1
     * (eraser) writes 0, with a round tip of radius max(3, shorter side / 40).
     */
    @Implementation
    protected boolean buildMaskByPoints(int[] points, int penState, float curShadeRatio,
            RawImage outputMaskImageModel) {
        if (points == null || points.length < 2 || (penState != PEN_BRUSH && penState != PEN_ERASER)) {
            return false;
        }
        Img cur = EnginePixelStore.get(outputMaskImageModel);
        if (cur == null) {
            return false;
        }
        Img mask = EnginePixelStore.convert(cur, EnginePixelStore.FMT_GRAY);
        int value = EnginePixelStore.grayPixel(penState == PEN_BRUSH ? 255 : 0);
        int radius = Math.max(3, Math.min(mask.w, mask.h) / 40);
        int n = points.length / 2;
        for (int i = 0; i < n; i++) {
            int x1 = points[2 * i], y1 = points[2 * i + 1];
            int x0 = i == 0 ? x1 : points[2 * i - 2];
            int y0 = i == 0 ? y1 : points[2 * i - 1];
            double len = Math.hypot(x1 - x0, y1 - y0);
            int steps = Math.max(1, (int) Math.ceil(len / Math.max(1, radius / 2.0)));
            for (int s = 0; s <= steps; s++) {
                double t = (double) s / steps;
                stamp(mask, (int) Math.round(x0 + (x1 - x0) * t),
                        (int) Math.round(y0 + (y1 - y0) * t), radius, value);
            }
        }
        EnginePixelStore.put(outputMaskImageModel, mask);
        return true;
    }

    private static void stamp(Img mask, int cx, int cy, int r, int value) {
        int r2 = r * r;
        for (int y = Math.max(0, cy - r); y <= Math.min(mask.h - 1, cy + r); y++) {
            for (int x = Math.max(0, cx - r); x <= Math.min(mask.w - 1, cx + r); x++) {
                int dx = x - cx, dy = y - cy;
                if (dx * dx + dy * dy <= r2) {
                    mask.px[y * mask.w + x] = value;
                }
            }
        }
    }

    /**
     * Copies the input to the output and blends the colour in where the mask is above 0. The
     * mask is inputGrayModel, or the engine's own mask when that is missing or when
     * isOnlyColor is set (the caller then passes a blank gray of another size); masks of another
     * size are stretched. The colour is guiImage's average colour (per pixel when it has the
     * picture's size); the blend weight is mask/255 * (0.35 + 0.65 * shade).
     */
    @Implementation
    protected boolean process(RawImage inputColorModel, boolean isOnlyColor,
            RawImage inputGrayModel, int colorType, RawImage guiImage, RawImage guiAlphaImage,
            float shadeRatio, float lightStrength, RawImage outputColorModel, boolean isForce) {
        Img src = EnginePixelStore.get(inputColorModel);
        if (src == null || outputColorModel == null) {
            return false;
        }
        Img cur = EnginePixelStore.get(outputColorModel);
        Img out = EnginePixelStore.convert(src, cur != null ? cur.fmt : src.fmt);
        Img mask = isOnlyColor ? null : EnginePixelStore.get(inputGrayModel);
        if (mask == null) {
            mask = engineMask;
        }
        if (mask != null && !out.isGray()) {
            Img gui = EnginePixelStore.get(guiImage);
            boolean perPixel = gui != null && gui.w == out.w && gui.h == out.h;
            int avg = gui == null ? DEFAULT_HAIR_COLOR : average(gui);
            float shade = Float.isNaN(shadeRatio) ? 1f : shadeRatio > 1f ? shadeRatio / 100f : shadeRatio;
            shade = Math.max(0f, Math.min(1f, shade));
            float weight = 0.35f + 0.65f * shade;
            for (int y = 0; y < out.h; y++) {
                for (int x = 0; x < out.w; x++) {
                    int m = mask.graySampled(x, y, out.w, out.h);
                    if (m > 0) {
                        int i = y * out.w + x;
                        int color = perPixel ? (gui.px[i] | 0xFF000000) : avg;
                        out.px[i] = EnginePixelStore.mix(out.px[i], color, m / 255f * weight);
                    }
                }
            }
        }
        EnginePixelStore.put(outputColorModel, out);
        EnginePixelStore.syncJavaSize(outputColorModel);
        return true;
    }

    private static int average(Img img) {
        long r = 0, g = 0, b = 0;
        int n = img.px.length;
        for (int p : img.px) {
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        return n == 0 ? DEFAULT_HAIR_COLOR
                : EnginePixelStore.argb(255, (int) (r / n), (int) (g / n), (int) (b / n));
    }
}
