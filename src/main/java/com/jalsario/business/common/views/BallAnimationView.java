/*
 * Draws a fixed-size ring graphic and three ball bitmaps that ride along an oval path just inside
 * the inner ring. The constructor decodes the three bitmaps and derives the ring bounds and the
 * oval path from their sizes. Attaching to a window starts three endlessly repeating animators,
 * and detaching cancels them. Each frame, onDraw reads the three fractions in ballPositions and
 * places a ball at that share of the oval's length, turned to follow the curve.
 */
package com.jalsario.business.common.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalsario.smartcam.R;

import util.DimensionUtils;
import app.ui.anim.BallAnimationListener;

public final class BallAnimationView extends View {
    public final Paint paint;
    public final Bitmap innerRingBitmap;
    /**
     * Kept so that onDetachedFromWindow can cancel the running animators; startAnimator overwrites
     * the slot at its index.
     */
    public final Animator[] animators;
    /**
     * Rectangle the inner ring bitmap is drawn into, in view pixels, which equal outer ring bitmap
     * pixels because onMeasure sizes the view to that bitmap.
     */
    public final RectF ringBounds;
    public final Bitmap ballBitmap;
    public final Bitmap outerRingBitmap;
    /**
     * Half the ball bitmap width, floored by the shift; onDraw uses it on both axes to center the
     * ball on its path point.
     */
    public final int ballHalfWidth;
    /**
     * One fraction of the oval's length per ball, read by onDraw; slot i belongs to the animator
     * at animators[i].
     */
    public final float[] ballPositions;
    public final Matrix matrix;
    public final PathMeasure pathMeasure;
    public static final int DEFAULT_VALUE = 0;

    /** Constructor for BallAnimationView.
     * @param context The Context.
     * @param attributes The AttributeSet.
     */
    public BallAnimationView(Context context, AttributeSet attributes) {
        super(context, attributes);
        Resources resources = context.getResources();
        this.outerRingBitmap = BitmapFactory.decodeResource(resources, R.mipmap.skin_detect_out_ring);
        this.innerRingBitmap = BitmapFactory.decodeResource(resources, R.mipmap.skin_detect_inner_ring);
        this.ballBitmap = BitmapFactory.decodeResource(resources, R.mipmap.skin_detect_ball);
        // Used both as the paint's stroke width and as the inset of the ball path from the inner
        // ring bounds.
        float borderWidth = DimensionUtils.toPx(3.0f);
        RectF ringBounds = new RectF();
        RectF ringInnerBounds = new RectF();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-65536);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        this.paint = paint;
        Matrix matrixForDraw = new Matrix();
        this.matrix = matrixForDraw;
        this.ballPositions = new float[]{0.0f, 0.0f, 0.0f};
        this.animators = new Animator[3];
        this.ballHalfWidth = this.ballBitmap.getWidth() >> 1;
        // Center the inner ring inside the outer ring bitmap.
        int ringLeft = (this.outerRingBitmap.getWidth() - this.innerRingBitmap.getWidth()) >> 1;
        int ringTop = (this.outerRingBitmap.getHeight() - this.innerRingBitmap.getHeight()) >> 1;
        // With an outer width of 300 and an inner width of 200, ringLeft is (300 - 200) >> 1 = 50,
        // so the inner ring spans 50 to 250.
        ringBounds.set(ringLeft, ringTop, this.innerRingBitmap.getWidth() + ringLeft, this.innerRingBitmap.getHeight() + ringTop);
        // Shrinks each side by borderWidth so the ball path runs inside the inner ring's edge.
        ringInnerBounds.set(ringBounds.left + borderWidth, ringBounds.top + borderWidth, ringBounds.right - borderWidth, ringBounds.bottom - borderWidth);
        // The balls travel along this oval path.
        Path innerPath = new Path();
        innerPath.addOval(ringInnerBounds, Path.Direction.CW);
        // The oval is already closed, so getLength returns its whole perimeter.
        this.pathMeasure = new PathMeasure(innerPath, false);
        this.ringBounds = ringBounds;
    }

    public final ValueAnimator startAnimator(final float startPosition, long duration, final int index) {
        // The value runs evenly from 0 to 1 over duration and restarts endlessly, since -1 is
        // ValueAnimator.INFINITE.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        // startPosition reaches the animator only as its target; the listener is given this view
        // and the index.
        animator.setTarget(Float.valueOf(startPosition));
        animator.setDuration(duration);
        animator.addUpdateListener(new BallAnimationListener(this, index));
        this.animators[index] = animator;
        animator.start();
        return animator;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fills slots 0 to 2 of animators, each with its own start value and period; a later
        // attach creates new animators in the same slots.
        startAnimator(0.125f, 2000L, DEFAULT_VALUE);
        startAnimator(0.45f, 4000L, 1);
        startAnimator(0.75f, 5000L, 2);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Slots stay null if the view was never attached, hence the check; cancelling stops the
        // endless repeat.
        for (Animator it : this.animators) {
            if (it != null) {
                it.cancel();
            }
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always exactly the outer ring bitmap's size.
        setMeasuredDimension(this.outerRingBitmap.getWidth(), this.outerRingBitmap.getHeight());
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Drawing order sets the layering: outer ring at the origin, inner ring scaled into
        // ringBounds, then the balls on top.
        canvas.drawBitmap(this.outerRingBitmap, 0.0f, 0.0f, this.paint);
        canvas.drawBitmap(this.innerRingBitmap, (Rect) null, this.ringBounds, this.paint);
        for (float element : this.ballPositions) {
            // The matrix is shared by all balls and frames, so it is cleared before each use.
            this.matrix.reset();
            PathMeasure pathMeasure = this.pathMeasure;
            // Flag 3 is POSITION_MATRIX_FLAG | TANGENT_MATRIX_FLAG, giving translation and
            // rotation; for a 600 px oval and fraction 0.25 the ball sits 150 px along it.
            pathMeasure.getMatrix(pathMeasure.getLength() * element, this.matrix, 3);
            // Applied before the path transform, so the ball's center, not its corner, lands on
            // the path point and it rotates about that center.
            this.matrix.preTranslate(-this.ballHalfWidth, -this.ballHalfWidth);
            canvas.drawBitmap(this.ballBitmap, this.matrix, this.paint);
        }
    }
}
