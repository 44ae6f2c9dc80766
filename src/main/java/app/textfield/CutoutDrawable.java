/*
 * Draws a Material shape with a rectangular hole cut through it. After the shape is drawn,
 * cutoutRect is filled with a DST_OUT paint that erases the pixels beneath it. setCutoutBounds
 * moves the hole and invalidates only when the bounds change. The erase needs an offscreen layer,
 * which comes from the host view's hardware layer or from a canvas save layer.
 */
package app.textfield;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public class CutoutDrawable extends MaterialShapeDrawable {
    public final Paint cutoutPaint;
    public final RectF cutoutRect;
    public int saveLayerId;

    public CutoutDrawable(ShapeAppearanceModel shapeModel) {
        // A null model falls back to a default ShapeAppearanceModel.
        super(shapeModel == null ? new ShapeAppearanceModel() : shapeModel);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. Any opaque color works here, because DST_OUT clears
        // according to the source alpha only.
        this.cutoutPaint = new Paint(1);
        this.cutoutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.cutoutPaint.setColor(-1);
        this.cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.cutoutRect = new RectF();
    }

    public CutoutDrawable() {
        this(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // DST_OUT only cuts through when drawing into an offscreen layer
        Drawable.Callback callback = getCallback();
        if (callback instanceof View) {
            View view = (View) callback;
            // Layer type 2 is View.LAYER_TYPE_HARDWARE. The view keeps that type, so later draws
            // skip the switch.
            if (view.getLayerType() != 2) {
                view.setLayerType(2, null);
            }
        } else {
            // Without a view callback, a save layer is opened and its id kept in a field, so the
            // restore after the cutout limits the hole to this layer.
            this.saveLayerId = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), (Paint) null);
        }
        super.draw(canvas);
        canvas.drawRect(this.cutoutRect, this.cutoutPaint);
        if (!(getCallback() instanceof View)) {
            canvas.restoreToCount(this.saveLayerId);
        }
    }

    public void setCutoutBounds(float left, float top, float right, float bottom) {
        RectF rect = this.cutoutRect;
        // Unchanged bounds skip invalidateSelf, so setting the same rectangle again causes no
        // redraw.
        if (left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom) {
            this.cutoutRect.set(left, top, right, bottom);
            invalidateSelf();
        }
    }
}
