/*
 * Places a texture sticker on a face. A quadratic mapping is fitted from fixed texture coordinates
 * to selected detected landmarks. The sticker's scaled, rotated and offset box is then carried
 * through that mapping by two of its corners.
 */
package arcsoft.pssg.aplmakeupprocess.tool;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;

import java.util.ArrayList;

public class APLCaculateTextureStickRectHelper {
    public static ArrayList<Float> getTextureStickAffineMatrix(float[] detectionPoints, int[] textureDic) {
        // 22 landmark indices. detectionPoints holds interleaved x,y pairs, so it needs at least
        // 370 values, and textureDic needs 44 values for the matching texture points.
        int[] interpolationTarget00 = {6, 18, 30, 37, 47, 57, 67, 77, 83, 89, 95, 101, 107, 113, 119, 133, 139, 148, 154, 160, 176, 184};

        ArrayList<Point> originalPts = new ArrayList<Point>();
        ArrayList<Point> mapToPts = new ArrayList<Point>();
        for (int i = 0; i < interpolationTarget00.length; i++) {
            mapToPts.add(new Point((int)detectionPoints[interpolationTarget00[i] * 2], (int)detectionPoints[interpolationTarget00[i] * 2 + 1]));
            originalPts.add(new Point(textureDic[i * 2], textureDic[i * 2 + 1]));
        }

        return APLAffineImageHelper.caculateLeastSquareParam(originalPts, mapToPts);
    }

    public static RectF getTextureStickRect(APLMakeupParamInfo stickParam, Rect originalRect, ArrayList<Float> affineLeastSquareParam) {
        float originalWidth =  originalRect.right - originalRect.left;
        float originalHeight =  originalRect.bottom - originalRect.top;

        RectF result = new RectF(0, 0, originalWidth, originalHeight);

        // mapRect returns the axis-aligned bounds after scaling and rotating, so an angle of 90°
        // swaps the width and height.
        Matrix resultsMatrix = new Matrix();
        resultsMatrix.postScale(stickParam.getScale(), stickParam.getScale());
        resultsMatrix.postRotate(stickParam.getAngel(), result.centerX(), result.centerY());
        resultsMatrix.mapRect(result);

        float left1 = originalRect.centerX() - result.width() / 2;
        float top1 = originalRect.centerY() - result.height() / 2;
        // Simplified, right1 = originalRect.centerX() + result.width() / 2 + offsetX. The box is
        // therefore result.width() wide and shifted by the offset.
        float right1 = originalRect.centerX() - result.width() / 2 + stickParam.getOffsetX() + result.width();
        float bottom1 = originalRect.centerY() - result.height() / 2 + stickParam.getOffsetY() + result.height();

        // Example: a 100×50 original rect centred at (200,100), with scale 2, angle 0 and offset
        // (10,0), gives the box (110,50,310,150) before mapping.
        RectF baseShowRect = new RectF(left1 + stickParam.getOffsetX(), top1 + stickParam.getOffsetY(), right1, bottom1);
        Point point1 = new Point((int)baseShowRect.left, (int)baseShowRect.top);
        Point point2 = new Point((int)baseShowRect.right, (int)baseShowRect.bottom);
        // Only the top-left and bottom-right corners are mapped, so the returned rect spans their
        // two images and ignores any bending of the edges between them.
        point1 = APLAffineImageHelper.affineCenterPointLeastSquareParam(affineLeastSquareParam, point1);
        point2 = APLAffineImageHelper.affineCenterPointLeastSquareParam(affineLeastSquareParam, point2);

        RectF resultRect = new RectF(point1.x , point1.y, point2.x , point2.y);
        return resultRect;
    }
}
