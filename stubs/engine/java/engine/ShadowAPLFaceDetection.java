/*
 * Test stand-in for the face-detection natives of
 * process.APLFaceDetection (the engine's face detection and
 * outline natives, which are not rebuilt here). Robolectric shadow. It finds at most one face:
 * a fixed centred box with a synthetic 95-point outline, and only when the pixels are not
 * (nearly) uniform.
 */
package engine;

import android.content.Context;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.process.APLFaceDetection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import engine.EnginePixelStore.Img;

@Implements(value = APLFaceDetection.class, isInAndroidSdk = false)
public class ShadowAPLFaceDetection {

    /** Luma standard deviation (0..255) below which an image counts as blank: no face. */
    public static final double MIN_LUMA_STDDEV = 10.0;
    /** Images smaller than this on either side have no face (the app rejects boxes <= 60 px). */
    public static final int MIN_SIDE = 160;
    /** Number of outline points; the float[] holds x,y pairs. */
    public static final int OUTLINE_POINTS = 95;

    @Implementation
    protected static void FDProcess(RawImage srcImage, ArrayList<APLFaceModel> faceModelList,
            ArrayList<float[]> outlineList, Context context, UserData dataPri) {
        Img img = EnginePixelStore.get(srcImage);
        if (img == null || faceModelList == null || outlineList == null || !hasFace(img)) {
            return;
        }
        Rect box = centredFaceBox(img.w, img.h);
        faceModelList.add(new APLFaceModel(box));
        outlineList.add(outline(box));
    }

    /**
     * One outline per given rect (left, top, right, bottom); always at least one, since the
     * caller reads outline 0 unconditionally.
     */
    @Implementation
    protected static void FaceOutline(RawImage srcImage, int[] aiInRect, int[] aiInRotatedAngle,
            int iFaceCount, ArrayList<float[]> outlineList, Context context, UserData dataPri) {
        if (outlineList == null) {
            return;
        }
        int n = Math.max(1, iFaceCount);
        for (int i = 0; i < n; i++) {
            Rect box = null;
            if (aiInRect != null && aiInRect.length >= 4 * i + 4) {
                box = new Rect(aiInRect[4 * i], aiInRect[4 * i + 1], aiInRect[4 * i + 2],
                        aiInRect[4 * i + 3]);
                box.sort();
            }
            if (box == null || box.isEmpty()) {
                Img img = EnginePixelStore.get(srcImage);
                box = img != null ? centredFaceBox(img.w, img.h) : new Rect(0, 0, 100, 100);
            }
            outlineList.add(outline(box));
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /**
     * "Face" = the image is big enough and its luma is not (nearly) uniform: standard deviation
     * of the luma over a sample grid of at most ~64k pixels is at least MIN_LUMA_STDDEV.
     */
    public static boolean hasFace(Img img) {
        if (img.w < MIN_SIDE || img.h < MIN_SIDE) {
            return false;
        }
        int step = Math.max(1, (int) Math.sqrt((double) img.w * img.h / 65536.0));
        double sum = 0, sum2 = 0;
        long n = 0;
        for (int y = 0; y < img.h; y += step) {
            for (int x = 0; x < img.w; x += step) {
                int v = img.gray(y * img.w + x);
                sum += v;
                sum2 += (double) v * v;
                n++;
            }
        }
        double mean = sum / n;
        double var = sum2 / n - mean * mean;
        return Math.sqrt(Math.max(0, var)) >= MIN_LUMA_STDDEV;
    }

    /** A centred box of 40% of the width and 45% of the height. */
    public static Rect centredFaceBox(int w, int h) {
        int bw = Math.round(w * 0.40f);
        int bh = Math.round(h * 0.45f);
        int left = (w - bw) / 2;
        int top = (h - bh) / 2;
        return new Rect(left, top, left + bw, top + bh);
    }

    /**
     * 95 points (190 floats) inside the box, in the engine's grouping: 0-18 jaw (an arc from one
     * temple round the chin to the other), 19-28 and 29-38 brows (closed strips), 39-50 and 51-62
     * eyes (ellipses), 63-74 nose (closed outline), 75-86 outer lips and 87-94 inner lips
     * (ellipses).
     */
    public static float[] outline(Rect box) {
        float[] uv = new float[OUTLINE_POINTS * 2];
        int k = 0;
        // jaw 0-18
        for (int i = 0; i <= 18; i++) {
            double phi = Math.PI * i / 18.0;
            uv[k++] = (float) (0.5 - 0.48 * Math.cos(phi));
            uv[k++] = (float) (0.36 + 0.62 * Math.sin(phi));
        }
        // brows 19-28 (left half of the picture) and 29-38 (mirrored)
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 10; i++) {
                int j = i < 5 ? i : 9 - i;                   // upper edge out, lower edge back
                float u = 0.14f + 0.07f * j;
                float v = 0.27f - 0.035f * (float) Math.sin(Math.PI * j / 4.0)
                        + (i < 5 ? 0f : 0.035f);
                uv[k++] = side == 0 ? u : 1f - u;
                uv[k++] = v;
            }
        }
        // eyes 39-50 and 51-62
        k = ellipse(uv, k, 0.30f, 0.40f, 0.09f, 0.035f, 12);
        k = ellipse(uv, k, 0.70f, 0.40f, 0.09f, 0.035f, 12);
        // nose 63-74: down the left side, back up the right side
        float[][] noseLeft = {{0.46f, 0.42f}, {0.45f, 0.48f}, {0.44f, 0.54f}, {0.41f, 0.60f},
                {0.42f, 0.635f}, {0.46f, 0.65f}};
        for (float[] p : noseLeft) {
            uv[k++] = p[0];
            uv[k++] = p[1];
        }
        for (int i = noseLeft.length - 1; i >= 0; i--) {
            uv[k++] = 1f - noseLeft[i][0];
            uv[k++] = noseLeft[i][1];
        }
        // outer lips 75-86, inner lips 87-94
        k = ellipse(uv, k, 0.50f, 0.775f, 0.16f, 0.065f, 12);
        k = ellipse(uv, k, 0.50f, 0.775f, 0.11f, 0.022f, 8);

        float[] pts = new float[uv.length];
        for (int i = 0; i < uv.length; i += 2) {
            pts[i] = box.left + uv[i] * box.width();
            pts[i + 1] = box.top + uv[i + 1] * box.height();
        }
        return pts;
    }

    private static int ellipse(float[] uv, int k, float cu, float cv, float ru, float rv, int n) {
        for (int i = 0; i < n; i++) {
            double a = Math.PI + 2 * Math.PI * i / n;        // start at the outer corner
            uv[k++] = (float) (cu + ru * Math.cos(a));
            uv[k++] = (float) (cv + rv * Math.sin(a));
        }
        return k;
    }
}
