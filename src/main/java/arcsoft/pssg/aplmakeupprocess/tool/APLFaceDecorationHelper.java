/*
 * Builds render transforms for face decorations and picks the reference points used for hair
 * decorations.
 */
package arcsoft.pssg.aplmakeupprocess.tool;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class APLFaceDecorationHelper {
    /**
     * Scales by bitmapScale and rotates about the origin, measures where a face-sized rect then
     * lies, applies scale, and translates so the measured centre lands on the face centre plus
     * offset. The translation uses the centre measured before the extra scale.
     */
    public static Matrix getFaceDecorationRenderMatrix(Rect faceRect, float scale, float bitmapScale, float angle, Point offset) {
        Point viewCenter = new Point(faceRect.centerX(), faceRect.centerY());

        RectF result = new RectF(0, 0, faceRect.right - faceRect.left, faceRect.bottom - faceRect.top);
        Matrix facemat = new Matrix();

        facemat.postScale(bitmapScale, bitmapScale);
        facemat.postRotate(angle);
        facemat.mapRect(result);

        facemat.postScale(scale, scale);
        facemat.postTranslate(
                faceRect.centerX() - result.centerX() + offset.x,
                faceRect.centerY() - result.centerY() + offset.y);
        return  facemat;
    }

    /**
     * Returns entries 0, 6, 12 and 18 of the list, so the list needs at least 19 points.
     */
    public static ArrayList<Point> getHairDecorationStandardPts(ArrayList<Point> pt95)
    {
        return new ArrayList<Point>(){
            {
                add(pt95.get(0));
                add(pt95.get(6));
                add(pt95.get(12));
                add(pt95.get(18));
            }
        };
    }
}
