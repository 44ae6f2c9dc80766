/*
 * Test stand-in for the image engine's native pixel store (the engine's "dataprovider" native
 * library, which is not rebuilt here). Not production code: every RawImage handle maps to a Java
 * buffer in this class. Used by the Robolectric shadows in this package.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import arcsoft.aisg.dataprovider.RawImage;

import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Pixels of every RawImage, keyed by its native handle ({@code m_nativeImgObj}). Every image is
 * kept as one ARGB int per pixel; a 1-channel (gray, format 19) image keeps its value v as the
 * opaque colour v,v,v. The format code is only remembered, plus whether it has an alpha channel.
 */
public final class EnginePixelStore {

    public static final int FMT_DEFAULT = 0;
    public static final int FMT_NV21 = 3;
    public static final int FMT_NV12 = 4;
    public static final int FMT_YUYV = 5;   // the app's photo format; kept as RGBA here
    public static final int FMT_YVYU = 6;
    public static final int FMT_RGB = 7;
    public static final int FMT_ABGR = 8;
    public static final int FMT_BGRA = 9;
    public static final int FMT_BGR = 16;
    public static final int FMT_ARGB = 17;
    public static final int FMT_RGBA = 18;
    public static final int FMT_GRAY = 19;
    public static final int FMT_565 = 20;

    /** One stored image. */
    public static final class Img {
        public final int w;
        public final int h;
        public final int fmt;
        public final int[] px;

        public Img(int w, int h, int fmt, int[] px) {
            this.w = w;
            this.h = h;
            this.fmt = fmt;
            this.px = px;
        }

        public boolean isGray() {
            return fmt == FMT_GRAY;
        }

        /** Gray value (0..255) of pixel i: the stored value for masks, the luma otherwise. */
        public int gray(int i) {
            return isGray() ? (px[i] & 0xFF) : luma(px[i]);
        }

        /** Gray value at (x, y) of this image when it is looked at with the size dw x dh. */
        public int graySampled(int x, int y, int dw, int dh) {
            int sx = dw == w ? x : (int) ((long) x * w / dw);
            int sy = dh == h ? y : (int) ((long) y * h / dh);
            return gray(Math.min(sy, h - 1) * w + Math.min(sx, w - 1));
        }

        public Img copy() {
            return new Img(w, h, fmt, px.clone());
        }
    }

    private static final Map<Long, Img> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(0x5100);

    private EnginePixelStore() {}

    // ----------------------------------------------------------------- handles and Java fields

    public static long newHandle() {
        return NEXT_HANDLE.incrementAndGet();
    }

    public static long handleOf(RawImage raw) {
        if (raw == null) {
            return 0;
        }
        Object v = ReflectionHelpers.getField(raw, "m_nativeImgObj");
        return v == null ? 0 : (Long) v;
    }

    /** The image's pixels, or null when it has none (no handle, never filled, or destroyed). */
    public static Img get(RawImage raw) {
        long h = handleOf(raw);
        return h == 0 ? null : STORE.get(h);
    }

    public static Img get(long handle) {
        return handle == 0 ? null : STORE.get(handle);
    }

    /** Stores img for raw; gives raw a handle first if it has none. */
    public static boolean put(RawImage raw, Img img) {
        if (raw == null || img == null) {
            return false;
        }
        long h = handleOf(raw);
        if (h == 0) {
            h = newHandle();
            ReflectionHelpers.setField(raw, "m_nativeImgObj", h);
        }
        STORE.put(h, img);
        return true;
    }

    public static void remove(long handle) {
        if (handle != 0) {
            STORE.remove(handle);
        }
    }

    /**
     * Writes the stored size into the Java-side cache of an output image, as the engine's glue
     * does for images it writes. No-op when the image has no pixels.
     */
    public static void syncJavaSize(RawImage raw) {
        Img img = get(raw);
        if (img != null) {
            ReflectionHelpers.setField(raw, "m_nImgWidth", img.w);
            ReflectionHelpers.setField(raw, "m_nImgHeight", img.h);
        }
    }

    // ------------------------------------------------------------------------ format helpers

    public static boolean hasAlpha(int fmt) {
        switch (fmt) {
            case FMT_DEFAULT:
            case FMT_YUYV:
            case FMT_ABGR:
            case FMT_BGRA:
            case FMT_ARGB:
            case FMT_RGBA:
                return true;
            default:
                return false;
        }
    }

    /** Bytes per pixel times 2 (so that the 4:2:0 formats come out exact). */
    private static int halfBytesPerPixel(int fmt) {
        switch (fmt) {
            case FMT_GRAY:
                return 2;
            case FMT_NV21:
            case FMT_NV12:
                return 3;
            case FMT_565:
            case FMT_YVYU:
                return 4;
            case FMT_RGB:
            case FMT_BGR:
                return 6;
            default:
                return 8;
        }
    }

    public static long dataSize(Img img) {
        return img == null ? 0 : (long) img.w * img.h * halfBytesPerPixel(img.fmt) / 2;
    }

    public static int luma(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return (77 * r + 150 * g + 29 * b + 128) >> 8;
    }

    public static int grayPixel(int v) {
        v = clamp(v);
        return 0xFF000000 | (v << 16) | (v << 8) | v;
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }

    public static int argb(int a, int r, int g, int b) {
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Linear mix of two colours, t in 0..1; the alpha of c0 is kept. */
    public static int mix(int c0, int c1, float t) {
        if (t <= 0f) {
            return c0;
        }
        if (t > 1f) {
            t = 1f;
        }
        int r = Math.round(((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
        int g = Math.round(((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
        int b = Math.round((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
        return (c0 & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Blank pixels of a newly allocated buffer: 0 for masks, opaque black for colour. */
    public static Img blank(int w, int h, int fmt) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xFF000000);   // gray 0, or opaque black
        return new Img(w, h, fmt, px);
    }

    /**
     * The pixels converted to another format: gray takes the luma, formats without alpha become
     * opaque. targetFmt 0 keeps the source format.
     */
    public static Img convert(Img src, int targetFmt) {
        if (targetFmt == FMT_DEFAULT) {
            targetFmt = src.fmt;
        }
        int[] out = new int[src.px.length];
        boolean toGray = targetFmt == FMT_GRAY;
        boolean keepAlpha = hasAlpha(targetFmt) && !src.isGray();
        for (int i = 0; i < out.length; i++) {
            int p = src.px[i];
            if (toGray) {
                out[i] = grayPixel(src.gray(i));
            } else {
                out[i] = keepAlpha ? p : (p | 0xFF000000);
            }
        }
        return new Img(src.w, src.h, targetFmt, out);
    }

    // ------------------------------------------------------------------- geometry helpers

    /**
     * Resizes by averaging each destination pixel's source box (nearest pixel when enlarging).
     */
    public static int[] resize(int[] src, int sw, int sh, int dw, int dh) {
        if (sw == dw && sh == dh) {
            return src.clone();
        }
        int[] dst = new int[dw * dh];
        for (int y = 0; y < dh; y++) {
            int y0 = (int) ((long) y * sh / dh);
            int y1 = Math.max(y0 + 1, (int) ((long) (y + 1) * sh / dh));
            for (int x = 0; x < dw; x++) {
                int x0 = (int) ((long) x * sw / dw);
                int x1 = Math.max(x0 + 1, (int) ((long) (x + 1) * sw / dw));
                if (x1 - x0 == 1 && y1 - y0 == 1) {
                    dst[y * dw + x] = src[y0 * sw + x0];
                    continue;
                }
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int yy = y0; yy < y1; yy++) {
                    int row = yy * sw;
                    for (int xx = x0; xx < x1; xx++) {
                        int p = src[row + xx];
                        a += (p >>> 24);
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                dst[y * dw + x] = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return dst;
    }

    public static Img resize(Img src, int dw, int dh) {
        return new Img(dw, dh, src.fmt, resize(src.px, src.w, src.h, dw, dh));
    }

    /** Turns the pixels clockwise by 90, 180 or 270 degrees; any other value keeps them. */
    public static Img rotateClockwise(Img src, int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        int w = src.w, h = src.h;
        int[] s = src.px;
        switch (d) {
            case 90: {
                int[] o = new int[w * h];          // new size h x w
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        o[x * h + (h - 1 - y)] = s[y * w + x];
                    }
                }
                return new Img(h, w, src.fmt, o);
            }
            case 180: {
                int[] o = new int[w * h];
                for (int i = 0; i < o.length; i++) {
                    o[o.length - 1 - i] = s[i];
                }
                return new Img(w, h, src.fmt, o);
            }
            case 270: {
                int[] o = new int[w * h];          // new size h x w
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        o[(w - 1 - x) * h + y] = s[y * w + x];
                    }
                }
                return new Img(h, w, src.fmt, o);
            }
            default:
                return src;
        }
    }

    /**
     * Same rule as RawImage.cacuFitSize: a zero target keeps the size; 90/270 swap the target;
     * fit mode 0 shrinks only, by the larger ratio; other modes divide by the smaller integer
     * ratio; sides are then rounded down to even. Returns {w, h}.
     */
    public static int[] fitSize(int w, int h, int tw, int th, int rotation, int fitMode) {
        if (tw == 0 || th == 0) {
            return new int[] {w, h};
        }
        int fx = w, fy = h;
        if (rotation == 270 || rotation == 90) {
            int t = tw;
            tw = th;
            th = t;
        }
        float hs = (float) w / tw;
        float vs = (float) h / th;
        if (fitMode == 0) {
            float s = Math.max(hs, vs);
            if (s > 1.0f) {
                fx = (int) (w / s);
                fy = (int) (h / s);
            }
        } else {
            int s = (int) Math.min(hs, vs);
            if (s > 1) {
                fx = w / s;
                fy = h / s;
            }
        }
        if (fx <= w) {
            fx = fx & ~1;
        }
        if (fy <= h) {
            fy = fy & ~1;
        }
        return new int[] {Math.max(fx, 1), Math.max(fy, 1)};
    }

    // ------------------------------------------------------------------ decoding and bitmaps

    /** Decodes JPEG (or any format the JDK or BitmapFactory reads) to ARGB; null on failure. */
    public static Img decode(byte[] data, int len, int fmt) {
        if (data == null) {
            return null;
        }
        if (len <= 0 || len > data.length) {
            len = data.length;
        }
        try {
            BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data, 0, len));
            if (bi != null && bi.getWidth() > 0 && bi.getHeight() > 0) {
                int w = bi.getWidth(), h = bi.getHeight();
                int[] px = bi.getRGB(0, 0, w, h, null, 0, w);
                return new Img(w, h, FMT_RGBA, px);
            }
        } catch (Throwable ignored) {
            // e.g. CMYK JPEG; try the Android decoder below.
        }
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
            if (bmp != null) {
                Img img = fromBitmap(bmp, FMT_RGBA);
                bmp.recycle();
                return img;
            }
        } catch (Throwable ignored) {
            // fall through
        }
        return null;
    }

    /** Reads a bitmap's pixels. An ALPHA_8 bitmap gives its alpha as gray values. */
    public static Img fromBitmap(Bitmap bmp, int fmt) {
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        if (bmp.getConfig() == Bitmap.Config.ALPHA_8) {
            for (int i = 0; i < px.length; i++) {
                px[i] = grayPixel(px[i] >>> 24);
            }
            return new Img(w, h, FMT_GRAY, px);
        }
        return convert(new Img(w, h, FMT_RGBA, px), fmt);
    }

    /** Colour the image shows on an ARGB_8888 bitmap. */
    public static int displayColor(Img img, int i) {
        int p = img.px[i];
        if (img.isGray()) {
            return grayPixel(p & 0xFF);
        }
        return hasAlpha(img.fmt) ? p : (p | 0xFF000000);
    }
}
