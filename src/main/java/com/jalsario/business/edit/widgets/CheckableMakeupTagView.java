/*
 * Draws four checkable tags and lets a tap toggle one. Each tag sits at a base point and has a
 * circle, a dashed leader line and a pill box holding a checkbox icon and a label. Index i ties
 * basePoints[i], checkedStates[i], labelIds[i] and hitRects[i] together. onDraw lazily fills
 * hitRects from the same geometry it draws, and onTouchEvent tests the press point against them.
 * setBasePoints clears the rectangles so the next draw rebuilds them.
 */
package com.jalsario.business.edit.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;

import kotlin.Unit;


import util.DimensionUtils;

import kotlin.jvm.functions.Function1;

import com.jalsario.smartcam.R;

import androidx.core.view.ViewConfigurationCompat;

public final class CheckableMakeupTagView extends  View {

    public final Paint strokePaint = new Paint();
    public final Paint dashPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius = DimensionUtils.dpToPx(6F);
    /**
     * All four tags start checked.
     */
    public final boolean[] checkedStates = {true, true, true, true};
    public final Integer[] labelIds = {R.string.detect_makeup_eye_brow, R.string.detect_makeup_eye_shadow, R.string.detect_makeup_foundation, R.string.detect_makeup_lipstick};
    public final float lineLength = DimensionUtils.dpToPx(25F);
    public final float boxHeight = DimensionUtils.dpToPx(11.5F);
    public final float boxWidth = DimensionUtils.dpToPx(58F);
    public final float gap = DimensionUtils.dpToPx(3.5F);
    public final RectF[] hitRects = new RectF[4];
    /**
     * Null entries are skipped when drawing but still advance the index, so each tag keeps its own
     * label and state.
     */
    public Point[] basePoints = new Point[4];

    public final Point[] getBasePoints() {
        return this.basePoints;
    }

    public final void setBasePoints(Point[] points) {
        this.basePoints = points;
        Arrays.fill(hitRects, null);
    }

    public Function1<? super Boolean, Unit> selectChangeListener;

    public final PointF downPoint = new PointF();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null){
            return;
        }

        int i = 0;
        for (Point item : basePoints) {
            if (item != null) {

                int centerX = item.x;
                int centerY = item.y;
                // The canvas y axis grows downward, so the first tag's line points up-right at -45
                // degrees and all others point down-right at 45.
                int rotation = i == 0 ? -45 : 45;
                canvas.drawCircle((float) centerX, (float) centerY,
                        this.radius, this.strokePaint);
                canvas.save();
                canvas.translate(centerX, centerY);
                canvas.rotate(rotation);
                canvas.translate(this.radius, 0F);
                canvas.drawLine(0F, 0F, this.lineLength, 0F, this.dashPaint);

                // draw the check tag
                canvas.translate(this.lineLength, 0F);
                // Undoes the rotation so the box and text stay level at the line's end.
                canvas.rotate(-rotation);
                // The box spans from -boxHeight to +boxHeight, and corner radii equal to boxHeight
                // round both ends into a pill.
                canvas.drawRoundRect(0F, -1 * boxHeight, boxWidth, boxHeight,
                        boxHeight, boxHeight, this.fillPaint);

                canvas.translate(gap, 0F);
                int res = checkedStates[i] ? R.mipmap.ic_detect_makeup_check_box_checked : R.mipmap.ic_detect_makeup_check_box_uncheck;
                Bitmap checkBoxBmp = BitmapFactory.decodeResource(getResources(), res);
                // Shifting up by half the bitmap height centers the icon vertically on the line's
                // end.
                canvas.drawBitmap(checkBoxBmp, 0F, -1F * ((float) (checkBoxBmp.getHeight() >> 1)), strokePaint);
                canvas.translate(checkBoxBmp.getWidth(), 0F);

                //draw txt
                String txt = getResources().getString(labelIds[i]);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float height = fontMetrics.bottom - fontMetrics.top;
                float baseLine = fontMetrics.bottom;

                // With center alignment, x puts the label midway across the box space left after
                // the gap and icon. y places the baseline so the text sits near the vertical
                // middle.
                canvas.drawText(txt, (boxWidth - gap - checkBoxBmp.getWidth()) / 2, (height / 2) - baseLine,
                        textPaint);
                canvas.restore();

                // Hit rectangles are built on the first draw of each tag after the base points
                // are set. Setting new base points clears them.
                if (hitRects[i] == null) {

                    // Rebuilds the drawn box's left edge in view coordinates. At 45 degrees, cos
                    // and sin are both about 0.707, so the edge lies startX * 0.707 right of and
                    // below the center.
                    float startX = radius + lineLength + strokePaint.getStrokeWidth() / 2;
                    double rad = Math.toRadians(rotation);
                    float x = centerX + (float) (startX * Math.cos(rad));
                    float y = centerY + (float) (startX * Math.sin(rad));

                    RectF rectF = new RectF(x, y - (int) boxHeight, x + ((int) boxWidth), y + (int) boxHeight);
                    hitRects[i] = rectF;
                }
            }
            i++;
        }

    }

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * constructor's context here.
     */
    public final int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Integer action = e != null ? e.getAction() : null;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Any other action goes to default handling,
        // as does an up that moved farther than touchSlop on either axis from the down point.
        if (action == null || action != 0) {
            if (action == null || action != 1 || !(Math.abs(e.getX() - this.downPoint.x) <= touchSlop)
                    || !(Math.abs(e.getY() - this.downPoint.y) <= touchSlop)) {
                return super.onTouchEvent(e);
            }
            // The tag is chosen by the down point, not the up point.
            int index = getPressIndex();
            if (index >= 0 && index < hitRects.length) {
                //toggle checkedStates
                checkedStates[index] = !(checkedStates[index]);
                invalidate();

                if (selectChangeListener != null) {
                    // the listener gets true when no tag is checked
                    boolean anyChecked = false;
                    for (boolean itemState : checkedStates) {
                        if (itemState) {
                            anyChecked = true;
                            break;
                        }
                    }
                    selectChangeListener.invoke(!anyChecked);
                }

                return true;
            }
            // An up within the slop that hits no tag returns false.
            return false;
        }

        downPoint.set(e.getX(), e.getY());
        // Returning true on down keeps this view receiving the rest of the gesture, including the
        // up.
        return true;
    }

    /**
     * Returns the first tag whose rectangle contains the down point, or -1 when none do; undrawn
     * tags have null rectangles and never match.
     */
    private int getPressIndex() {
        int findIndex = 0;
        for (RectF hitRect : hitRects) {
            boolean in = false;
            if (hitRect != null) {
                in = hitRect.contains(downPoint.x, downPoint.y);
            }
            if (in) {
                return findIndex;
            }
            ++findIndex;
        }
        return -1;
    }

    public CheckableMakeupTagView(Context ctx, AttributeSet attributeSet) {
        super(ctx, attributeSet);

       strokePaint.setAntiAlias(true);
       strokePaint.setColor(Color.RED);
       strokePaint.setStyle(Paint.Style.STROKE);
       strokePaint.setColor(Color.WHITE);
       // The final colour is white with a 2dp stroke; this paint outlines the anchor circles and
       // also draws the checkbox bitmaps.
       strokePaint.setStrokeWidth(DimensionUtils.dpToPx(2F));

       dashPaint.setStyle(Paint.Style.STROKE);
       dashPaint.setColor(Color.WHITE);
       dashPaint.setStrokeWidth(DimensionUtils.dpToPx(3F));
       // Dashes are 20 px drawn and 10 px skipped, in pixels rather than dp.
       dashPaint.setPathEffect(new DashPathEffect(new float[]{20F, 10F}, 0F));

       fillPaint.setStyle(Paint.Style.FILL);
       fillPaint.setColor(getContext().getColor(R.color.color_70_while));
       fillPaint.setStrokeWidth(DimensionUtils.dpToPx(3F));

       textPaint.setTextSize(DimensionUtils.dpToPx(12F));
       textPaint.setTextAlign(Paint.Align.CENTER);
       textPaint.setColor(Color.parseColor("#1c1c1c"));

    }

    public final  void setSelectChangeListener(Function1<? super Boolean, Unit> listener) {
        this.selectChangeListener = listener;
    }

}
