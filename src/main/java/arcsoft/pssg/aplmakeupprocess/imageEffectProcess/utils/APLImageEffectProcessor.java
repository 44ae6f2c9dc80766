/*
 * Applies one image adjustment per method to a bitmap and returns the adjusted bitmap, or returns
 * the input itself when it is null. Colour adjustments build a ColorMatrix and draw the source
 * through a ColorMatrixColorFilter onto a new ARGB_8888 canvas of the same size. Crop, rotate and
 * flip place the source with a Matrix, while noise reduction and sharpening run RenderScript
 * intrinsics into a mutable copy. No method changes the source or keeps state between calls, so
 * results from the shared instance can be chained in any order.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.utils;



import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;

public class APLImageEffectProcessor {
    private static APLImageEffectProcessor sInstance = null;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static APLImageEffectProcessor sharedInstance(){
        if (sInstance == null)
            sInstance = new APLImageEffectProcessor();
        return sInstance;
    }

    public Bitmap processContrastEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            // Scale grows by 0.002 per unit of value, and the offset keeps mid-grey 128 fixed. For
            // example, value 100 gives scale 1.2 and offset (0.5 - 0.6) * 256 = -25.6, so 128
            // stays 128 while 200 becomes 214.4. Negative values lower contrast the same way.
            float scale = 1 + value / 500.0f;
            float translate = (.5f - .5f * scale) * 256.0f;
            float[] mat = new float[]{
                    scale, 0, 0, 0, translate,
                    0, scale, 0, 0, translate,
                    0, 0, scale, 0, translate,
                    0, 0, 0, 1, 0
            };

            ColorMatrix colorMatrix = new ColorMatrix(mat);
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processCropEffect(Bitmap src, Rect aperture){
        Bitmap result = src;

        if(result != null){
            Matrix matrix = new Matrix();
            // Shifting by the aperture's top-left corner puts that corner at the origin of an
            // output sized to the aperture, so everything outside it is clipped and any part of
            // the aperture beyond the source stays transparent. Whenever src is non-null, aperture
            // must be non-null with positive width and height.
            matrix.postTranslate(-aperture.left, -aperture.top);

            result = Bitmap.createBitmap(aperture.width(), aperture.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(src, matrix, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processExposureEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            ColorMatrix colorMatrix = new  ColorMatrix();
            // Value becomes a per-channel multiplier, and darkening runs at half the rate of
            // brightening. Value 100 gives 1.5, value -100 gives 1 - 0.25 = 0.75, and alpha is
            // left at 1.
            float scale = value / 200.0f;
            if(value < 0) scale /= 2.0f;
            scale += 1.0f;
            colorMatrix.setScale(scale, scale, scale, 1);

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processFadeEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            Bitmap bgImage = APLBGImageRenderHelper.getColorRenderImage(Color.GRAY, new Point(src.getWidth(), src.getHeight()));

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The grey layer is drawn over the untouched source at alpha value * 0.4, truncated.
            // So value 100 blends it in at 40 of 255, and value 0 leaves the source unchanged.
            int newValue = (int)(value * 0.4);
            paint.setAlpha(newValue);
            canvas.drawBitmap(bgImage, 0, 0, paint);
            canvas.save();
            canvas.restore();

            bgImage.recycle();
        }

        return result;
    }

    public Bitmap processFlipEffect(Bitmap src, int flipTimes){
        Bitmap result = src;

        if(src != null){
            float scale = 1.f;
            // Only parity matters: an odd count mirrors horizontally, and an even count, including
            // zero, keeps the image as is. Because of Java's remainder, -1 counts as odd too.
            if (flipTimes % 2 != 0)
                scale = -1.f;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, 1.f);

            // With the identity matrix the library may return src itself rather than a new bitmap.
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        }

        return result;
    }

    public Bitmap processNoiseReductionEffect(Bitmap src, Context context, int value){
        Bitmap result = src;

        if(src != null){
            result = src.copy(Bitmap.Config.ARGB_8888, true);

            RenderScript script = RenderScript.create(context);
            ScriptIntrinsicBlur intrinsic = ScriptIntrinsicBlur.create(script, Element.U8_4(script));

            Allocation inAllocation = Allocation.createFromBitmap(script, src);
            Allocation outAllocation = Allocation.createFromBitmap(script, result);

            // The blur intrinsic accepts only radii above 0 and up to 25, so value must lie in
            // 1..1666. Value 100 gives a radius of 1.5.
            float radius = value * 0.015f;
            intrinsic.setRadius(radius);
            intrinsic.setInput(inAllocation);
            intrinsic.forEach(outAllocation);
            outAllocation.copyTo(result);
            // A RenderScript context is created on every call, so the allocations, the intrinsic
            // and the context are all destroyed once the result has been copied out.
            inAllocation.destroy();
            outAllocation.destroy();
            intrinsic.destroy();
            script.destroy();
        }

        return result;
    }

    public Bitmap processRotateEffect(Bitmap src, float rotateDegree){
        Bitmap result = src;

        if(src != null){
            RectF aperture = new RectF(0, 0, src.getWidth(), src.getHeight());
            Matrix matrix = new Matrix();
            // Centring the image on the origin before rotating lets mapRect measure the rotated
            // bounding box. The later translation then moves that box's top-left corner to the
            // origin, so a 100x50 image turned 90 degrees fills a 50x100 output.
            matrix.postTranslate(-aperture.centerX(), -aperture.centerY());
            matrix.postRotate(rotateDegree);
            matrix.mapRect(aperture);
            matrix.postTranslate(aperture.width() / 2.f, aperture.height() / 2.f);
            // Sizes are truncated, so a 100x100 image at 45 degrees gets a 141x141 bitmap from a
            // 141.42 box. The corners outside the rotated image stay transparent.
            result = Bitmap.createBitmap((int)aperture.width(), (int)aperture.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(src, matrix, paint);

            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processSaturationEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            ColorMatrix colorMatrix = new ColorMatrix();
            // Value is a percentage change in saturation: -100 gives 0 and a greyscale image, 0
            // gives 1 and no change, and 100 gives 2.
            float scale = 1.0f + value / 100.0f;
            colorMatrix.setSaturation(scale);

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processSharpenEffect(Bitmap src, Context context, int value){
        Bitmap result = src;

        if(src != null){
            float level = value / 100.0f;
            result = src.copy(Bitmap.Config.ARGB_8888, true);

            RenderScript script = RenderScript.create(context);
            ScriptIntrinsicConvolve3x3 intrinsic = ScriptIntrinsicConvolve3x3.create(script, Element.U8_4(script));

            Allocation inAllocation = Allocation.createFromBitmap(script, src);
            Allocation outAllocation = Allocation.createFromBitmap(script, result);

            // Each neighbour gets -level and the centre gets 1 + 4 * level, so the kernel sums to
            // 1 and flat areas keep their colour. Value 50 gives a centre of 3 with -0.5 on each
            // side, and value 0 gives the identity.
            float[] coefficients = new float[]{0, -level, 0, -level, 1 + 4 * level, -level, 0, -level, 0};
            intrinsic.setCoefficients(coefficients);
            intrinsic.setInput(inAllocation);
            intrinsic.forEach(outAllocation);
            outAllocation.copyTo(result);
            inAllocation.destroy();
            outAllocation.destroy();
            intrinsic.destroy();
            script.destroy();
        }

        return result;
    }

    public Bitmap processTemperatureEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            float scale = 0, offset = 0, extra = 0;

            // Warming adds to red and green, and cooling adds to green and blue, all as offsets in
            // 0..255 channel units. Value 20 adds 1.5 * 4 = 6 to red and 4 to green, and value -20
            // adds 10 to both green and blue. Value 0 takes the else branch, where every offset is
            // 0.
            if(value > 0){
                scale = 0.2f * value;
                offset = 0;
                extra = 1.5f;
            }else{
                scale = 0.5f * value;
                offset = -scale;
                extra = 0;
            }

            float[] colorMat = new float[20];
            colorMat[0] = 1; colorMat[1] = 0; colorMat[2] = 0; colorMat[3] = 0; colorMat[4] = extra * scale;
            colorMat[5] = 0; colorMat[6] = 1; colorMat[7] = 0; colorMat[8] = 0; colorMat[9] = Math.abs(scale);
            colorMat[10] = 0; colorMat[11] = 0; colorMat[12] = 1; colorMat[13] = 0; colorMat[14] = offset;
            colorMat[15] = 0; colorMat[16] = 0; colorMat[17] = 0; colorMat[18] = 1; colorMat[19] = 0;

            ColorMatrix colorMatrix = new ColorMatrix(colorMat);

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public Bitmap processTintEffect(Bitmap src, int value){
        Bitmap result = src;

        if(src != null){
            ColorMatrix colorMatrix = new ColorMatrix();

            // Value is in tenths of a degree for the colour-axis rotation, so 300 gives 30
            // degrees.
            float newValue = value / 10.0f;
            colorMatrix.setRotate(0, newValue);
            colorMatrix.setRotate(1, newValue);
            colorMatrix.setRotate(2, newValue);

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }
}
