/*
 * Builds the bitmaps for background replacement: solid colour fills, blurred brush-stroke masks,
 * masked foreground cut-outs and composites of a background with an overlay. No method keeps state
 * between calls, and each one that draws returns a new ARGB_8888 bitmap owned by the caller. Masks
 * work through alpha: PorterDuff DST_IN keeps existing pixels where the drawn mask is opaque, and
 * DST_OUT removes them there. A stroke mask goes from createBezierPath through
 * createMaskWithAdjustParam and blurImage, which caps its size at 512 px, before
 * createFilterMaskImage stretches it back to the render size.
 */
package arcsoft.pssg.aplmakeupprocess.background.utils;



import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;
import arcsoft.pssg.aplmakeupprocess.background.adjust.APLBGTextureAdjustOperationParam;

import java.util.ArrayList;
import java.util.List;

public class APLBGImageRenderHelper {

    /**
     * Blurs a copy of inputBitmap whose longer side is scaled down to at most 512 px and returns
     * that smaller bitmap, leaving inputBitmap intact. Each call creates and destroys its own
     * RenderScript context.
     */
    public static Bitmap blurImage(Context context, Bitmap inputBitmap, float radius) {
        float processScale = APLBGRenderHelper.getResizeScale(new Point(inputBitmap.getWidth(), inputBitmap.getHeight()));
        Bitmap overlayBitmap = Bitmap.createScaledBitmap(inputBitmap, Math.round(inputBitmap.getWidth() * processScale), Math.round(inputBitmap.getHeight() * processScale), false);
        Bitmap bitmap = Bitmap.createBitmap(overlayBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, overlayBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
        // ScriptIntrinsicBlur accepts radii only in (0, 25], so the caller's value is divided by
        // 5; the 20 passed by createFilterMaskImage becomes 4.
        radius = radius/5.0f;
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(bitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        // When the scale is 1, createScaledBitmap can return inputBitmap itself, so this check
        // keeps the caller's bitmap from being recycled.
        if ( inputBitmap != overlayBitmap ){
            overlayBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Returns a render-size mask built from the previous mask plus one blurred stroke. The
     * previous mask may be null and is drawn unscaled at the origin. An eraser-type pen draws the
     * stroke's white coverage on top of it, and any other pen type cuts the stroke's area out of
     * it with DST_OUT.
     */
    public static Bitmap createFilterMaskImage(Context context, APLBGTextureAdjustOperationParam aplbgTextureAdjustOperationParam, Bitmap maskBitmap, Point renderSize) {
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        Bitmap mask = createMaskWithAdjustParam(aplbgTextureAdjustOperationParam, renderSize);
        // Softens the stroke edge. The blurred result is at most 512 px on its longer side and is
        // stretched back to the render size when drawn.
        Bitmap blurMask = blurImage(context, mask, 20.0f);
        if (mask != null) {
            mask.recycle();
        }
        Paint paint = null;
        if (aplbgTextureAdjustOperationParam.getPenType() == APLBackgroundProcessPublic.APLBGPenType.APLBGPenTypeEraser) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        } else {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            paint.setXfermode(xfermode);
        }
        canvas.drawBitmap(blurMask, new Rect(0, 0, blurMask.getWidth(), blurMask.getHeight()), new Rect(0, 0, renderSize.x, renderSize.y), paint);
        if (blurMask != null) {
            blurMask.recycle();
        }
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * 根据调节参数得到绘制的图像
     */
    private static Bitmap createMaskWithAdjustParam(APLBGTextureAdjustOperationParam aplbgTextureAdjustOperationParam, Point imageSize) {
        int minSize = Math.min(imageSize.x, imageSize.y);
        int maxRadius = 20;
        int maxPenSize = 130;
        // Stroke width grows with the square of the shorter side. For minSize 1300, s = 1300 / 20
        // * 1300 / 130 = 650, so penScale 50 gives a 325 px stroke. The leading 1.0f keeps every
        // step in float.
        float s = 1.0f * minSize / maxRadius * minSize / maxPenSize;
        Paint paintFront = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFront.setStrokeWidth(aplbgTextureAdjustOperationParam.getPenScale() / 100.0f * s);

        paintFront.setStyle(Paint.Style.STROKE);
        paintFront.setStrokeCap(Paint.Cap.ROUND);
        paintFront.setStrokeJoin(Paint.Join.ROUND);
        paintFront.setColor(Color.WHITE);
        paintFront.setAntiAlias(true);
        paintFront.setDither(true);
        paintFront.setFilterBitmap(true);
        // The points are drawn without scaling, so they must already be in imageSize pixel
        // coordinates.
        Path path = APLBGImageRenderHelper.createBezierPath(aplbgTextureAdjustOperationParam, imageSize);
        Bitmap bitmap = Bitmap.createBitmap(imageSize.x, imageSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path, paintFront);
        canvas.save();
        canvas.restore();

        return bitmap;
    }
    /**
     * Smooths the point list into quadratic segments. Each point after the first is a control
     * point, and each segment ends halfway to the next point, so segments meet at midpoints. For
     * A, B, C the path is A, quad(B, mid(B, C)), quad(C, C), ending on C. A single point yields
     * only a moveTo, and a null or empty list returns null.
     */
    private static Path createBezierPath(APLBGTextureAdjustOperationParam aplbgTextureAdjustOperationParam, Point imageSize){
        List<Point> points = aplbgTextureAdjustOperationParam.getPoints();
        Path path = null;
        if (points != null && !points.isEmpty()) {
            path = new Path();
            Point start = points.get(0);
            path.moveTo(start.x, start.y);
            Point currentPoint = null;
            Point nextPoint = null;
            for (int i = 1; i < points.size(); i++) {
                currentPoint = points.get(i);
                if (i == points.size() - 1) {
                    nextPoint = currentPoint;
                } else {
                    nextPoint = points.get(i + 1);
                }
                int midCurrentX = (currentPoint.x + nextPoint.x) / 2;
                int midCurrentY = (currentPoint.y + nextPoint.y) / 2;
                path.quadTo(currentPoint.x, currentPoint.y, midCurrentX, midCurrentY);
            }
        }
        return path;
    }

    /**
     * 创建颜色mask
     */
    public static Bitmap getColorRenderImage(int renderColor, Point renderSize) {
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(renderColor);
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * Evaluates a curve point at t as the sum of point_i * (1-t)^(order-i) * t^i, with interior
     * terms multiplied by order. For (0,0), (10,20), (20,0) at t = 0.5 the weights are 0.25, 0.5
     * and 0.25, giving (10, 10). A t below 0 returns the list's first Point and a t of 1 or more
     * returns its last. Fewer than two points gives (0, 0).
     */
    private static Point getOrderBezierFunction(float currentT, ArrayList<Point> points) {
        if (points == null || points.size() < 2) {
            return new Point(0, 0);
        }
        if (currentT < 0.0f) {
            return points.get(0);
        } else if (currentT >= 1.0f) {
            return points.get(points.size() - 1);
        }
        int order = points.size() - 1;
        double totalX = 0, totalY = 0;
        for (int i = 0; i <= order; i++) {
            double weight = Math.pow((1 - currentT), (order - i)) * Math.pow(currentT, i);
            double currentX = weight * points.get(i).x;
            double currentY = weight * points.get(i).y;
            if (i != 0 && i != order) {
                currentX *= (order);
                currentY *= (order);
            }
            totalX += currentX;
            totalY += currentY;
        }
        return new Point((int) (totalX), (int) (totalY));
    }

    /**
     * Copies renderBitmap into a new bitmap of the same size and, if veinBitmap is not null, draws
     * it over the copy through the matrix. Parts mapped outside the bitmap are clipped.
     */
    public static Bitmap processBackgruondRender(Bitmap renderBitmap, Bitmap veinBitmap, Matrix veinBitmapRenderMatrix) {
        Bitmap outBitmap = Bitmap.createBitmap(renderBitmap.getWidth(), renderBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(renderBitmap, 0, 0, null);
        if (veinBitmap != null) {
            Paint outPaint = new Paint();
            outPaint.setAntiAlias(true);
            canvas.drawBitmap(veinBitmap, veinBitmapRenderMatrix, outPaint);
        }
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * The output takes veinImage's size. baseImage, if present, is stretched to fill it, and
     * veinImage is drawn on top at its own size with Paint alpha, where 0 is invisible and 255 is
     * opaque.
     */
    public static Bitmap processBackgroundRenderWithAlpha(Bitmap baseImage, Bitmap veinImage, int alpha) {
        Bitmap outBitmap = Bitmap.createBitmap(veinImage.getWidth(), veinImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        if (baseImage != null) {
            Rect src = new Rect(0, 0, baseImage.getWidth(), baseImage.getHeight());
            Rect dst = new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
            canvas.drawBitmap(baseImage, src, dst, null);
        }
        Paint outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setAlpha(alpha);
        canvas.drawBitmap(veinImage, 0, 0, outPaint);
        canvas.save();
        canvas.restore();
        return outBitmap;

    }

    /**
     * Produces a white image carrying the mask's alpha. The mask is first stretched to renderSize,
     * then DST_IN keeps each white pixel only as far as the mask is opaque there. The stretched
     * copy is recycled once drawn.
     */
    public static Bitmap processForegroundRenderMask(Bitmap foregroundMask, Point renderSize) {
        Bitmap resizeMattingMask = resizeMattingMask(foregroundMask, renderSize);
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.WHITE);
        Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xferPaint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xferPaint.setXfermode(xfermode);
        canvas.drawBitmap(resizeMattingMask, 0, 0, xferPaint);
        canvas.save();
        canvas.restore();

        resizeMattingMask.recycle();
        return outBitmap;
    }
    
    /**
     * Fills renderSize with renderBGColor and draws the mask over it at the origin without
     * scaling, so a mask of another size covers only its own extent or is clipped.
     */
    public static Bitmap processMattingRender(Point renderSize, int renderBGColor, Bitmap mattingMaskBitmap) {
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(renderBGColor);
        if (mattingMaskBitmap != null) {
            canvas.drawBitmap(mattingMaskBitmap, 0, 0, null);
        }
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    public static Bitmap processForegroundImage(Bitmap needRenderbitmap, Rect renderRect, Bitmap foregroundMask, Point renderSize) {
        return processForegroundImage(needRenderbitmap, renderRect, foregroundMask, renderSize, true, null);
    }

    /**
     * Draws three layers on a transparent bitmap: fillMaskForegroundBitmap stretched into
     * renderRect, then needRenderbitmap unscaled at the origin. If bRenderMask is set and
     * foregroundMask is not null, the mask is then drawn into renderRect with DST_IN, so both
     * earlier layers keep only the pixels where the mask is opaque. The mask draw covers only
     * renderRect.
     */
    public static Bitmap processForegroundImage(Bitmap needRenderbitmap, Rect renderRect, Bitmap foregroundMask, Point renderSize, boolean bRenderMask, Bitmap fillMaskForegroundBitmap) {
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        if (fillMaskForegroundBitmap != null) {
            canvas.drawBitmap(fillMaskForegroundBitmap, new Rect(0, 0, fillMaskForegroundBitmap.getWidth(), fillMaskForegroundBitmap.getHeight()), renderRect, null);
        }
        if (needRenderbitmap != null) {
            canvas.drawBitmap(needRenderbitmap, 0, 0, null);
        }
        if (bRenderMask && foregroundMask != null) {
            Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            xferPaint.setXfermode(xfermode);
            canvas.drawBitmap(foregroundMask, new Rect(0, 0, foregroundMask.getWidth(), foregroundMask.getHeight()), renderRect, xferPaint);
        }
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * Draws needRenderbitmap stretched into renderRect, then removes it with DST_OUT wherever
     * veinMaskBitmap, stretched to the same rect, is opaque. Partly opaque mask pixels leave it
     * partly transparent.
     */
    public static Bitmap processFeatherForegroundImage(Bitmap needRenderbitmap, Rect renderRect, Bitmap veinMaskBitmap, Point renderSize) {
        Bitmap outBitmap = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        if (needRenderbitmap != null) {
            canvas.drawBitmap(needRenderbitmap, new Rect(0, 0, needRenderbitmap.getWidth(), needRenderbitmap.getHeight()), renderRect, null);
        }
        if (veinMaskBitmap != null) {
            Paint xferPaint = new Paint();
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            xferPaint.setXfermode(xfermode);
            canvas.drawBitmap(veinMaskBitmap, new Rect(0, 0, veinMaskBitmap.getWidth(), veinMaskBitmap.getHeight()), renderRect, xferPaint);
        }
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * Returns an inverted, downscaled mask: a white bitmap whose alpha is 255 minus the mask's
     * alpha, with its longer side at most 512 px. For example, a 2048 x 1024 mask gives 512 x 256.
     * A null input is returned as null.
     */
    public static Bitmap processImageForegroundMask(Bitmap foregroundMask) {
        if (foregroundMask == null) {
            return foregroundMask;
        }
        float scale = APLBGRenderHelper.getResizeScale(new Point(foregroundMask.getWidth(), foregroundMask.getHeight()));
        int maxMaskWidth = Math.round(foregroundMask.getWidth() * scale);
        int maxMaskHeight = Math.round(foregroundMask.getHeight() * scale);
        Bitmap outBitmap = Bitmap.createBitmap(maxMaskWidth, maxMaskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.WHITE);
        Paint xferPaint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        xferPaint.setXfermode(xfermode);

        Rect src = new Rect(0, 0, foregroundMask.getWidth(), foregroundMask.getHeight());
        Rect dst = new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
        canvas.drawBitmap(foregroundMask, src, dst, xferPaint);
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * Stretches the mask to displaySize into a new bitmap. A null mask, or a displaySize with a
     * zero side, returns the input object itself.
     */
    public static Bitmap resizeMattingMask(Bitmap mattingMaskBitmap, Point displaySize) {
        if (mattingMaskBitmap == null || displaySize.x == 0 || displaySize.y == 0) {
            return mattingMaskBitmap;
        }
        Bitmap outBitmap = Bitmap.createBitmap(displaySize.x, displaySize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect src = new Rect(0, 0, mattingMaskBitmap.getWidth(), mattingMaskBitmap.getHeight());
        Rect dst = new Rect(0, 0, displaySize.x, displaySize.y);
        canvas.drawBitmap(mattingMaskBitmap, src, dst, null);
        canvas.save();
        canvas.restore();
        return outBitmap;
    }
}
