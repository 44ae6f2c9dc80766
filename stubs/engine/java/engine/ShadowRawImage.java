/*
 * Test stand-in for the natives of dataprovider.RawImage (the engine's
 * "dataprovider" native library, which is not rebuilt here). Robolectric shadow; pixels live in
 * EnginePixelStore, keyed by the handle written into m_nativeImgObj. Natives not listed here keep
 * Robolectric's default (0/false/null).
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;

import engine.EnginePixelStore.Img;

@Implements(value = RawImage.class, isInAndroidSdk = false)
public class ShadowRawImage {

    @RealObject
    private RawImage realImage;

    private long handle() {
        return EnginePixelStore.handleOf(realImage);
    }

    private Img img() {
        return EnginePixelStore.get(realImage);
    }

    private boolean store(Img img) {
        return EnginePixelStore.put(realImage, img);
    }

    // ---------------------------------------------------------------- object and buffer life

    @Implementation
    protected void objInit() {
        if (handle() == 0) {
            ReflectionHelpers.setField(realImage, "m_nativeImgObj", EnginePixelStore.newHandle());
        }
    }

    @Implementation
    protected void objFree() {
        EnginePixelStore.remove(handle());
    }

    @Implementation
    protected int objImgWidth(long nImgObj) {
        Img img = EnginePixelStore.get(nImgObj);
        return img == null ? 0 : img.w;
    }

    @Implementation
    protected int objImgHeight(long nImgObj) {
        Img img = EnginePixelStore.get(nImgObj);
        return img == null ? 0 : img.h;
    }

    @Implementation
    protected boolean allocData(int nWidth, int nHeight, int nFormat) {
        if (nWidth <= 0 || nHeight <= 0) {
            return false;
        }
        return store(EnginePixelStore.blank(nWidth, nHeight, nFormat));
    }

    /** Frees the pixels; the handle stays valid and can be filled again. */
    @Implementation
    protected void dataDestroy() {
        EnginePixelStore.remove(handle());
    }

    @Implementation
    protected long dataSize() {
        return EnginePixelStore.dataSize(img());
    }

    /** Zeroes the pixels (masks become all 0). */
    @Implementation
    protected void cleanData() {
        Img img = img();
        if (img != null) {
            java.util.Arrays.fill(img.px, 0xFF000000);
        }
    }

    // ------------------------------------------------------------------------------ reading

    @Implementation
    protected boolean jpgFile(byte[] jData, int nSize) {
        return jData != null && nSize >= 2 && jData.length >= 2
                && (jData[0] & 0xFF) == 0xFF && (jData[1] & 0xFF) == 0xD8;
    }

    /**
     * Decodes the JPEG, fits it the way RawImage.cacuFitSize does (before turning), then turns it
     * clockwise by nRotation.
     */
    @Implementation
    protected boolean readGeneralByRawdata(byte[] dataObj, int nDataSize, int nDestImgWidth,
            int nDestImgHeight, int nFmt, int nRotation, int nFaceMatchRound) {
        Img src = EnginePixelStore.decode(dataObj, nDataSize, nFmt);
        if (src == null) {
            return false;
        }
        int[] fit = EnginePixelStore.fitSize(src.w, src.h, nDestImgWidth, nDestImgHeight,
                nRotation, nFaceMatchRound);
        Img out = EnginePixelStore.resize(src, fit[0], fit[1]);
        out = EnginePixelStore.rotateClockwise(out, nRotation);
        return store(EnginePixelStore.convert(out, nFmt));
    }

    /**
     * The Java callers hand over a bitmap they already decoded, scaled and (on the file path)
     * turned, so the pixels are only fitted again as they are (no second turn) and stored.
     */
    @Implementation
    protected boolean readGeneralByBitmap(Bitmap bitmap, int nFmt, int nTargetWidth,
            int nTargetHeight, int nRotation, int nFaceMatchRound, boolean bLiveness) {
        Img src = EnginePixelStore.fromBitmap(bitmap, nFmt);
        if (src == null) {
            return false;
        }
        int[] fit = EnginePixelStore.fitSize(src.w, src.h, nTargetWidth, nTargetHeight, 0,
                nFaceMatchRound);
        Img out = EnginePixelStore.resize(src, fit[0], fit[1]);
        return store(EnginePixelStore.convert(out, nFmt));
    }

    // ---------------------------------------------------------------------- image to image

    /** Copies this image into other, converted to nImageFormat (0 keeps the format). */
    @Implementation
    protected boolean cloneData(RawImage other, int nImageFormat) {
        Img img = img();
        if (img == null || other == null) {
            return false;
        }
        return EnginePixelStore.put(other, EnginePixelStore.convert(img, nImageFormat));
    }

    /** Takes other's pixels and size; keeps this image's format when it already has one. */
    @Implementation
    protected boolean copyFrom(RawImage other, boolean adaptive) {
        Img src = EnginePixelStore.get(other);
        if (src == null) {
            return false;
        }
        if (other == realImage) {
            return true;
        }
        Img cur = img();
        return store(EnginePixelStore.convert(src, cur != null ? cur.fmt : src.fmt));
    }

    /** RGB from bgrImage, alpha from grayImg, both scaled to this image's size. */
    @Implementation
    protected boolean combine2RGBAImage(RawImage other, RawImage grayImg) {
        Img color = EnginePixelStore.get(other);
        if (color == null) {
            return false;
        }
        Img cur = img();
        int w = cur != null ? cur.w : color.w;
        int h = cur != null ? cur.h : color.h;
        int fmt = cur != null ? cur.fmt : EnginePixelStore.FMT_RGBA;
        int[] rgb = EnginePixelStore.resize(color.px, color.w, color.h, w, h);
        Img mask = EnginePixelStore.get(grayImg);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int a = mask == null ? 255 : mask.graySampled(x, y, w, h);
                out[i] = (a << 24) | (rgb[i] & 0x00FFFFFF);
            }
        }
        return store(new Img(w, h, fmt, out));
    }

    /** Fallback used by resample2RawImg: the bitmap becomes other's pixels. */
    @Implementation
    protected boolean resample2Raw(RawImage other, Bitmap refJavaBmp) {
        Img img = EnginePixelStore.fromBitmap(refJavaBmp, EnginePixelStore.FMT_RGBA);
        return img != null && EnginePixelStore.put(other, img);
    }

    // ----------------------------------------------------------------------------- bitmaps

    /** The bitmap is scaled to this image's size; the format stays (RGBA when there is none). */
    @Implementation
    protected boolean copyAdaptively(Bitmap other) {
        Img cur = img();
        int fmt = cur != null ? cur.fmt : EnginePixelStore.FMT_RGBA;
        Img src = EnginePixelStore.fromBitmap(other, fmt == EnginePixelStore.FMT_GRAY
                ? EnginePixelStore.FMT_RGBA : fmt);
        if (src == null) {
            return false;
        }
        if (cur != null && (cur.w != src.w || cur.h != src.h)) {
            src = EnginePixelStore.resize(src, cur.w, cur.h);
        }
        return store(EnginePixelStore.convert(src, fmt));
    }

    @Implementation
    protected boolean copyFromBitmap(Bitmap other, int nFormat) {
        Img src = EnginePixelStore.fromBitmap(other, nFormat);
        return src != null && store(EnginePixelStore.convert(src, nFormat));
    }

    /**
     * Draws the image (or orgRect of it) into the caller's bitmap, scaled to the bitmap's size.
     * ALPHA_8 bitmaps get the gray value (mask value, or luma) as alpha.
     */
    @Implementation
    protected boolean resample2bmp(Bitmap refJavaBmp, Rect orgRect) {
        Img img = img();
        if (img == null || refJavaBmp == null || refJavaBmp.isRecycled()) {
            return false;
        }
        int sx = 0, sy = 0, sw = img.w, sh = img.h;
        if (orgRect != null) {
            Rect r = new Rect(orgRect);
            if (r.intersect(0, 0, img.w, img.h) && r.width() > 0 && r.height() > 0) {
                sx = r.left;
                sy = r.top;
                sw = r.width();
                sh = r.height();
            }
        }
        int bw = refJavaBmp.getWidth(), bh = refJavaBmp.getHeight();
        if (bw <= 0 || bh <= 0) {
            return false;
        }
        boolean alphaOnly = refJavaBmp.getConfig() == Bitmap.Config.ALPHA_8;
        int[] region = new int[sw * sh];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int i = (sy + y) * img.w + (sx + x);
                region[y * sw + x] = alphaOnly ? (img.gray(i) << 24)
                        : EnginePixelStore.displayColor(img, i);
            }
        }
        int[] out = EnginePixelStore.resize(region, sw, sh, bw, bh);
        refJavaBmp.setPixels(out, 0, bw, 0, 0, bw, bh);
        return true;
    }

    // --------------------------------------------------------------------- camera frames

    /**
     * Camera frames: NV21/NV12 (3/4), YUYV/YVYU (5/6), gray (19) and the packed 3/4-byte RGB
     * orders. nMirror 1 flips left-right, 2 flips top-bottom.
     */
    @Implementation
    protected boolean copyData(byte[] jData, int nWidth, int nHeight, int nFormat, int nPitch,
            int nUVPitch, int nMirror) {
        if (jData == null || nWidth <= 0 || nHeight <= 0) {
            return false;
        }
        int w = nWidth, h = nHeight;
        int[] px = new int[w * h];
        try {
            switch (nFormat) {
                case EnginePixelStore.FMT_NV21:
                case EnginePixelStore.FMT_NV12: {
                    int yp = nPitch > 0 ? nPitch : w;
                    int uvp = nUVPitch > 0 ? nUVPitch : yp;
                    int uvBase = yp * h;
                    boolean vFirst = nFormat == EnginePixelStore.FMT_NV21;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int yy = jData[y * yp + x] & 0xFF;
                            int uvi = uvBase + (y >> 1) * uvp + (x & ~1);
                            int c0 = jData[uvi] & 0xFF, c1 = jData[uvi + 1] & 0xFF;
                            px[y * w + x] = yuv(yy, vFirst ? c1 : c0, vFirst ? c0 : c1);
                        }
                    }
                    break;
                }
                case EnginePixelStore.FMT_YUYV:
                case EnginePixelStore.FMT_YVYU: {
                    int yp = nPitch > 0 ? nPitch : w * 2;
                    boolean uFirst = nFormat == EnginePixelStore.FMT_YUYV;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int base = y * yp + (x & ~1) * 2;
                            int yy = jData[y * yp + x * 2] & 0xFF;
                            int c0 = jData[base + 1] & 0xFF, c1 = jData[base + 3] & 0xFF;
                            px[y * w + x] = yuv(yy, uFirst ? c0 : c1, uFirst ? c1 : c0);
                        }
                    }
                    break;
                }
                case EnginePixelStore.FMT_GRAY: {
                    int yp = nPitch > 0 ? nPitch : w;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            px[y * w + x] = EnginePixelStore.grayPixel(jData[y * yp + x] & 0xFF);
                        }
                    }
                    break;
                }
                default: {
                    // byte offsets of A, R, G, B in one pixel (-1: none)
                    int[] o;
                    switch (nFormat) {
                        case EnginePixelStore.FMT_RGB: o = new int[] {-1, 0, 1, 2}; break;
                        case EnginePixelStore.FMT_BGR: o = new int[] {-1, 2, 1, 0}; break;
                        case EnginePixelStore.FMT_ARGB: o = new int[] {0, 1, 2, 3}; break;
                        case EnginePixelStore.FMT_RGBA: o = new int[] {3, 0, 1, 2}; break;
                        case EnginePixelStore.FMT_ABGR: o = new int[] {0, 3, 2, 1}; break;
                        case EnginePixelStore.FMT_BGRA: o = new int[] {3, 2, 1, 0}; break;
                        default: return false;
                    }
                    int bpp = o[0] < 0 ? 3 : 4;
                    int yp = nPitch > 0 ? nPitch : w * bpp;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int b0 = y * yp + x * bpp;
                            int a = o[0] < 0 ? 255 : jData[b0 + o[0]] & 0xFF;
                            px[y * w + x] = (a << 24) | ((jData[b0 + o[1]] & 0xFF) << 16)
                                    | ((jData[b0 + o[2]] & 0xFF) << 8) | (jData[b0 + o[3]] & 0xFF);
                        }
                    }
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException tooShort) {
            return false;
        }
        if (nMirror == 1 || nMirror == 2) {
            int[] m = new int[px.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sx = nMirror == 1 ? w - 1 - x : x;
                    int sy = nMirror == 2 ? h - 1 - y : y;
                    m[y * w + x] = px[sy * w + sx];
                }
            }
            px = m;
        }
        return store(new Img(w, h, nFormat, px));
    }

    private static int yuv(int y, int u, int v) {
        float c = y - 16 < 0 ? 0 : y - 16;
        float d = u - 128, e = v - 128;
        return EnginePixelStore.argb(255, Math.round(1.164f * c + 1.596f * e),
                Math.round(1.164f * c - 0.392f * d - 0.813f * e),
                Math.round(1.164f * c + 2.017f * d));
    }

    // ------------------------------------------------------------------------------ saving

    /** Writes the pixels as JPEG when the name contains "jpg"/"jpeg", else as PNG. */
    @Implementation
    protected boolean saveRawDataToImg(String filePath) {
        Img img = img();
        if (img == null || filePath == null) {
            return false;
        }
        int[] out = new int[img.px.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = EnginePixelStore.displayColor(img, i);
        }
        Bitmap bmp = Bitmap.createBitmap(img.w, img.h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(out, 0, img.w, 0, 0, img.w, img.h);
        boolean jpeg = filePath.contains("jpg") || filePath.contains("jpeg");
        try (OutputStream os = new FileOutputStream(filePath)) {
            return bmp.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                    95, os);
        } catch (Exception e) {
            return false;
        } finally {
            bmp.recycle();
        }
    }
}
