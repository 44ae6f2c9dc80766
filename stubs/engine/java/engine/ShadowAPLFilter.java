/*
 * Test stand-in for the photo-filter natives of
 * filter.engine.APLFilter (the engine's filter native library,
 * which is not rebuilt here). Robolectric shadow. Each filter type is a plain colour change,
 * mixed with the original by intensity (0..100).
 */
package engine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.filter.engine.APLFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.EnginePixelStore.Img;

@Implements(value = APLFilter.class, isInAndroidSdk = false)
public class ShadowAPLFilter {

    private int filterType = 0;
    private int intensity = 100;

    @Implementation
    protected boolean setNativeFilterEngineType(int index) {
        filterType = index;
        return true;
    }

    @Implementation
    protected boolean setNativeFilterEngineIntensity(int value) {
        intensity = value;
        return true;
    }

    @Implementation
    protected boolean processNativeFilter(RawImage srcRawImage, RawImage dstRawImage) {
        Img src = EnginePixelStore.get(srcRawImage);
        if (src == null || dstRawImage == null) {
            return false;
        }
        Img cur = EnginePixelStore.get(dstRawImage);
        Img out = EnginePixelStore.convert(src, cur != null ? cur.fmt : src.fmt);
        float t = Math.max(0, Math.min(100, intensity)) / 100f;
        if (!out.isGray() && t > 0f) {
            for (int i = 0; i < out.px.length; i++) {
                out.px[i] = EnginePixelStore.mix(out.px[i], apply(filterType, out.px[i]), t);
            }
        }
        EnginePixelStore.put(dstRawImage, out);
        EnginePixelStore.syncJavaSize(dstRawImage);
        return true;
    }

    /**
     * The full-strength colour for filter index type (the APLFilterType ordinal): 1-4 are
     * monochrome variants, 5-10 colour casts; 0 and unknown indexes leave the colour alone.
     */
    public static int apply(int type, int p) {
        int a = p >>> 24;
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
        int y = EnginePixelStore.luma(p);
        switch (type) {
            case 1:  // plain gray
                return EnginePixelStore.argb(a, y, y, y);
            case 2: { // contrasty gray
                int c = EnginePixelStore.clamp((y - 128) * 1.35f + 128);
                return EnginePixelStore.argb(a, c, c, c);
            }
            case 3:  // warm mono (sepia)
                return EnginePixelStore.argb(a, Math.round(y * 1.07f + 20), Math.round(y * 0.95f + 8),
                        Math.round(y * 0.78f));
            case 4:  // cool mono
                return EnginePixelStore.argb(a, Math.round(y * 0.88f), Math.round(y * 0.96f),
                        Math.round(y * 1.08f + 12));
            case 5:  // warm
                return EnginePixelStore.argb(a, Math.round(r * 1.10f + 8), Math.round(g * 1.02f),
                        Math.round(b * 0.85f));
            case 6:  // cool
                return EnginePixelStore.argb(a, Math.round(r * 0.86f), Math.round(g * 1.0f),
                        Math.round(b * 1.12f + 8));
            case 7:  // brighter (gamma 0.75)
                return EnginePixelStore.argb(a, gamma(r, 0.75), gamma(g, 0.75), gamma(b, 0.75));
            case 8: { // vivid: more saturation
                float s = 1.45f;
                return EnginePixelStore.argb(a, Math.round(y + (r - y) * s),
                        Math.round(y + (g - y) * s), Math.round(y + (b - y) * s));
            }
            case 9:  // faded / matte
                return EnginePixelStore.argb(a, Math.round(r * 0.80f + 40), Math.round(g * 0.80f + 36),
                        Math.round(b * 0.80f + 30));
            case 10: // rose
                return EnginePixelStore.argb(a, Math.round(r * 1.08f + 10), Math.round(g * 0.93f),
                        Math.round(b * 1.02f + 4));
            default:
                return p;
        }
    }

    private static int gamma(int c, double g) {
        return (int) Math.round(255.0 * Math.pow(c / 255.0, g));
    }
}
