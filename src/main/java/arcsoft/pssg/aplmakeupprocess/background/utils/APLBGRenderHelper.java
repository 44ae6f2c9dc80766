/*
 * Computes geometry for placing a bitmap on the display. It gives the 512 px cap used for
 * downscaled processing, a centred rectangle that covers the display at the bitmap's aspect ratio,
 * and a matrix that scales, rotates and moves the bitmap into that rectangle. None of the methods
 * keeps state.
 */
package arcsoft.pssg.aplmakeupprocess.background.utils;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGParam;

public class APLBGRenderHelper {

    /**
     * Returns the factor that brings the longer side down to 512 px, or 1 for smaller sizes; 2048
     * x 1024 gives 0.25.
     */
    public static float getResizeScale(Point oriImageSize){
        float scale = 1.0f;
        int maxLength = 0;
        if (oriImageSize.x > oriImageSize.y) {
            maxLength = oriImageSize.x;
        } else {
            maxLength = oriImageSize.y;
        }
        if (maxLength > 512) {
            scale = (512 * 1.0f / maxLength);
        }
        return scale;
    }

    public static Rect getForegroundOriRenderRect(Point displaySize, Point foregroundBitmapSize) {
        Rect rect = new Rect(0,0,displaySize.x, displaySize.y);
        float imageWidthHeightRatio = (1.0f * foregroundBitmapSize.x) / (1.0f * foregroundBitmapSize.y);
        double screenWidthHeightRatio = (1.0 * displaySize.x) / displaySize.y;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Aspect fill: a 1000 x 2000 display with a square bitmap takes this branch, width = 2000,
        // so the rectangle is (-500, 0, 1500, 2000) and overflows both sides.
        if (screenWidthHeightRatio < imageWidthHeightRatio) {
            int width = (int)(displaySize.y * imageWidthHeightRatio);
            left = displaySize.x/2 - width/2;
            right = left + width;
            bottom = displaySize.y;
        }else {
            int height = (int)(displaySize.x / imageWidthHeightRatio);
            top = displaySize.y/2 - height/2;
            right = displaySize.x;
            bottom = top + height;
        }
        rect = new Rect(left, top, right, bottom);
        return rect;
    }

    public static Matrix getForegroundRenderMatrix(Rect oriRenderRect, Point renderBitmapSize, APLBGParam aplbgParam) {
        Point center = new Point(oriRenderRect.centerX(), oriRenderRect.centerY());
        RectF mapRectF = new RectF(0, 0, renderBitmapSize.x, renderBitmapSize.y);
        Matrix outMatrix = new Matrix();
        // Fits the bitmap to the rectangle's width, times the user scale, and rotates it about the
        // origin. It then moves the centre of the rotated bounds onto the rectangle's centre plus
        // the user offset.
        float scale = 1.0f * oriRenderRect.width() / renderBitmapSize.x;
        scale =  aplbgParam.getScale() * scale;
        outMatrix.postScale(scale, scale);
        outMatrix.postRotate(aplbgParam.getAngle());

        outMatrix.mapRect(mapRectF);
        float deltaCenterX = oriRenderRect.centerX() - mapRectF.centerX();
        float deltaCenterY = oriRenderRect.centerY() - mapRectF.centerY();
        outMatrix.postTranslate(deltaCenterX + aplbgParam.getOffset().x, deltaCenterY + aplbgParam.getOffset().y);
        return outMatrix;
    }
}
