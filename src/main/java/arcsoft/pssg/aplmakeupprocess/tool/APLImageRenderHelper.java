package arcsoft.pssg.aplmakeupprocess.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws up to two overlay images (for example a pair of earrings) onto a copy of a source image.
 */
public class APLImageRenderHelper {

    /**
     * Returns a new bitmap: the source with the left overlay drawn through leftMatrix and the
     * right overlay through rightMatrix, each only when visible and present. Null without a
     * source.
     */
    public static Bitmap renderImage(Bitmap source, Bitmap leftImage, Bitmap rightImage,
                                     Matrix leftMatrix, Matrix rightMatrix,
                                     boolean isLeftVisible, boolean isRightVisible) {
        if (source == null) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (isLeftVisible && leftImage != null) {
            canvas.drawBitmap(leftImage, leftMatrix != null ? leftMatrix : new Matrix(), paint);
        }
        if (isRightVisible && rightImage != null) {
            canvas.drawBitmap(rightImage, rightMatrix != null ? rightMatrix : new Matrix(), paint);
        }
        return result;
    }
}
