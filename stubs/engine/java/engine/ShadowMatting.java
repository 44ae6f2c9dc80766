/*
 * Test stand-in for the background-matting natives of
 * background.Matting (the engine's matting native library, which
 * is not rebuilt here). Robolectric shadow. The "mask" is a plain colour rule: a pixel is
 * foreground (255) when it differs clearly from the image's border colour, else 0.
 */
package engine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.background.Matting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import engine.EnginePixelStore.Img;

@Implements(value = Matting.class, isInAndroidSdk = false)
public class ShadowMatting {

    /** Size of the engine's mask (the app stretches it back to the photo's size). */
    public static final int MASK_WIDTH = 512;
    public static final int MASK_HEIGHT = 512;
    /** Largest per-channel difference from the border colour that still counts as background. */
    public static final int BACKGROUND_TOLERANCE = 40;

    @Implementation
    protected static boolean getMattingImageWidthHeightChannel(int[] w_h, long enginePtr) {
        if (w_h == null || w_h.length < 3) {
            return false;
        }
        w_h[0] = MASK_WIDTH;
        w_h[1] = MASK_HEIGHT;
        w_h[2] = 1;
        return true;
    }

    @Implementation
    protected static boolean process(RawImage srcRawImage, RawImage dstRawImage, long wdith,
            long height, long enginePtr) {
        Img src = EnginePixelStore.get(srcRawImage);
        if (src == null || dstRawImage == null) {
            return false;
        }
        int w = wdith > 0 ? (int) wdith : src.w;
        int h = height > 0 ? (int) height : src.h;
        int[] px = EnginePixelStore.resize(src.px, src.w, src.h, w, h);
        int border = borderColor(px, w, h);
        int br = (border >> 16) & 0xFF, bg = (border >> 8) & 0xFF, bb = border & 0xFF;
        int[] mask = new int[w * h];
        for (int i = 0; i < mask.length; i++) {
            int p = px[i];
            int d = Math.max(Math.abs(((p >> 16) & 0xFF) - br),
                    Math.max(Math.abs(((p >> 8) & 0xFF) - bg), Math.abs((p & 0xFF) - bb)));
            mask[i] = EnginePixelStore.grayPixel(d > BACKGROUND_TOLERANCE ? 255 : 0);
        }
        EnginePixelStore.put(dstRawImage, new Img(w, h, EnginePixelStore.FMT_GRAY, mask));
        EnginePixelStore.syncJavaSize(dstRawImage);
        return true;
    }

    /** Per-channel median of the pixels on the image's outer ring. */
    static int borderColor(int[] px, int w, int h) {
        int ring = Math.max(1, Math.min(w, h) / 64);
        int[] r = new int[2 * ring * (w + h)], g = new int[r.length], b = new int[r.length];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x >= ring && x < w - ring && y >= ring && y < h - ring) {
                    continue;
                }
                if (n == r.length) {
                    r = Arrays.copyOf(r, n * 2);
                    g = Arrays.copyOf(g, n * 2);
                    b = Arrays.copyOf(b, n * 2);
                }
                int p = px[y * w + x];
                r[n] = (p >> 16) & 0xFF;
                g[n] = (p >> 8) & 0xFF;
                b[n] = p & 0xFF;
                n++;
            }
        }
        return EnginePixelStore.argb(255, median(r, n), median(g, n), median(b, n));
    }

    private static int median(int[] a, int n) {
        int[] c = Arrays.copyOf(a, n);
        Arrays.sort(c);
        return n == 0 ? 0 : c[n / 2];
    }
}
