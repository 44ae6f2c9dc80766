/*
 * Shows a vertical column of color swatches and lets the user tap one to select it. setColor
 * stores a key and two tables of color strings and clears the parsed table, so nothing is drawn
 * until setColorCount picks a table (1 for primary, 2 for secondary), parses it into int pairs and
 * requests layout. onMeasure sizes the view to the row count, onDraw paints each row as a full
 * circle or as two half circles, and onTouchEvent maps a tap to a row and reports the index, key
 * and that row's strings to the listener.
 */
package com.jalsario.business.edit.widgets;


import kotlin.Unit;

import util.DimensionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalsario.smartcam.R;

import androidx.core.view.ViewConfigurationCompat;

import kotlin.jvm.functions.Function3;

/**
 * Color Indicator Views
 */
public final class ColorIndicatorViews extends View {

    public final int selectedColor;
    public final int unselectedColor;
    public final Paint paint;
    public final int touchSlop;
    public final Bitmap checkedBitmap;
    public final int innerRadius;
    public RectF arcRect = new RectF();
    public int colorMode = 1;
    public float centerX;
    public float cellRadius;
    /**
     * One row per swatch, each with two slots; -1 in slot 1 marks a single-color swatch.
     */
    public int[][] colorTable;
    public float itemSpacing = DimensionUtils.dpToPxFloat(10f);
    public final float strokeWidth;
    public final float thinStrokeWidth;
    public final float selectedRadius;
    public final float unselectedRadius;
    public String[][] colorsPrimary;
    public String[][] colorsSecondary;
    public String key = "";
    public int selectedIndex;
    public Function3<? super Integer, ? super String, ? super String[], Unit> checkChangeListener;
    public PointF downPoint = new PointF();

    public final void setColorCount(int colorCount) {
        // Only 1 and 2 pick a table; any other value at or above 1 leaves colorTable unchanged and
        // only redraws.
        if (colorCount >= 1) {
            colorMode = colorCount;
            String[][] colors = getSourceData();
            if (colors != null) {
                int[][] array = new int[colors.length][];
                for (int i = 0; i < array.length; i++) {
                    // Every row starts as {-1, -1}, so a one-color row keeps -1 in its second
                    // slot.
                    array[i] = new int[]{-1, -1};
                }
                int i = 0;
                for (String[] colors_i : colors) {
                    int[] array_i = array[i++];
                    if (colors_i.length == 1) {
                        array_i[0] = Color.parseColor(colors_i[0]);
                        array_i[1] = -1;
                    } else {
                        // Each string is parsed into the slot of the same index, so a row is
                        // expected to hold at most two colors; Color.parseColor throws
                        // IllegalArgumentException on text it cannot read.
                        if (colors_i.length > 1) {
                            int j = 0;
                            for (String colors_i_2 : colors_i) {
                                array_i[j] = Color.parseColor(colors_i[j]);
                                ++j;
                            }
                        }
                    }
                }
                colorTable = array;
                // Keeps the selection inside the new table, for example index 5 on a three-row
                // table becomes 0.
                if (array.length <= selectedIndex) {
                    selectedIndex = 0;
                }
                // Height depends on the row count, so a new table needs a fresh measure pass.
                requestLayout();
            }
            invalidate();
        }
    }

    private String[][] getSourceData() {
        String[][] colors = null;
        switch (colorMode) {
            case 1: colors = colorsPrimary; break;
            case 2: colors = colorsSecondary; break;
        }
        return colors;
    }

    public final String[] getCurrentColor() {
        String[][] colors = getSourceData();
        return colors == null ? null : colors[selectedIndex];
    }

    public final String getKey() {
        return key;
    }

    public final Function3<Integer, String, String[], Unit> getOnCheckChangeListener() {
        return (Function3<Integer, String, String[], Unit>) this.checkChangeListener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null || colorTable == null) {
            return;
        }
        int idx = 0;
        for (int[] sc : colorTable) {
            float radius;
            // Row centers step by one diameter plus the spacing: with cellRadius 28 and spacing
            // 20, row 0 is at 28 and row 1 at 28 * 3 + 20 = 104.
            float cy = cellRadius * (2 * idx + 1) + idx * itemSpacing;
            paint.setStyle(Paint.Style.FILL);
            // Only a non-primary mode with a second color splits the swatch: the arc from 90
            // degrees sweeping 180 fills the left half with slot 0, and the arc from -90 fills the
            // right half with slot 1.
            if (colorMode!= 1 && sc[1] != -1) {
                radius = idx == selectedIndex ?
                        selectedRadius : unselectedRadius;
                arcRect.set(centerX - radius, cy - radius, centerX + radius, cy + radius);
                paint.setColor(sc[0]);
                canvas.drawArc(arcRect, 90f, 180f, true, paint);
                paint.setColor(sc[1]);
                canvas.drawArc(arcRect, -90f, 180f, true, paint);
            } else {
                // In primary mode unselected swatches use unselectedRadius; in other modes a
                // single-color swatch is always drawn at selectedRadius.
                radius = colorMode == 1 && idx != selectedIndex ?
                        unselectedRadius : selectedRadius;
                paint.setColor(sc[0]);
                canvas.drawCircle(centerX, cy, radius, paint);
            }
            // The selected row gets a thick ring in the main color at innerRadius with the check
            // bitmap centered on it; other rows get a thin grey ring.
            if (idx == selectedIndex) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(selectedColor);
                canvas.drawCircle(centerX, cy, innerRadius, paint);
                canvas.drawBitmap(checkedBitmap, centerX - (checkedBitmap.getWidth() >> 1),
                        cy - (checkedBitmap.getHeight() >> 1), paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(thinStrokeWidth);
                paint.setColor(unselectedColor);
                canvas.drawCircle(centerX, cy, unselectedRadius, paint);
            }
            ++idx;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half a cell is the inner radius plus half the stroke, so the thick ring's outer edge
        // fits; the measure specs are ignored.
        cellRadius = centerX = innerRadius + strokeWidth / 2;
        int count = colorTable != null ? colorTable.length : 1;
        int w = (int) cellRadius;
        // Example: cellRadius 28, three rows, spacing 20 gives 168 + 40 = 208 px high and 56 px
        // wide; with no table one cell is reserved.
        int h = (int) ((cellRadius * 2 * count) + ((count - 1) * itemSpacing));
        setMeasuredDimension(w << 1, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Integer action = event != null ? Integer.valueOf(event.getAction()) : null;
        // Action 0 is ACTION_DOWN; returning true here is what lets this view receive the matching
        // ACTION_UP (action 1).
        if (action != null && 0 == action) {
            downPoint.set(event.getX(), event.getY());
            return true;
        } else if (action != null && 1 == action) {
            if (colorTable == null) {
                return false;
            }
            // A finger that moved farther than the paging touch slop counts as a drag, not a tap,
            // and selects nothing.
            if (Math.abs(event.getX() - downPoint.x) > touchSlop
                    || Math.abs(event.getY() - downPoint.y) > touchSlop) {
                return super.onTouchEvent(event);
            }
            for (int i = 0, j = colorTable.length; i < j; i++) {
                float cy = cellRadius * (2 * i + 1) + i * itemSpacing;
                // Only the vertical position is tested against each row's band of cy ± cellRadius;
                // a tap in a gap between rows matches no row but still redraws and consumes the
                // event.
                if (event.getY() < (cy + cellRadius) && event.getY() > (cy - cellRadius)) {
                    selectedIndex = i;
                    String[][] colors = getSourceData();
                    if (colors != null && this.checkChangeListener != null) {
                        this.checkChangeListener.invoke(i, this.key, colors[i]);
                    }
                    break;
                }
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears the parsed table and selection; call setColorCount afterwards to parse the new
     * strings and show them.
     */
    public final void setColor(String key, String[][] colorsPrimary, String[][] colorsSecondary) {
        this.key = key;
        this.selectedIndex = 0;
        this.colorTable = null;
        this.postInvalidate();
        this.colorsPrimary = colorsPrimary;
        this.colorsSecondary = colorsSecondary;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setOnCheckChangeListener(Function3<? super Integer, ? super String, ? super String[], Unit> listener) {
        this.checkChangeListener = listener;
    }

    public ColorIndicatorViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the paging touch slop, which is larger than the ordinary touch slop.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        innerRadius = DimensionUtils.dpToPx(context, 13f);
        strokeWidth = DimensionUtils.dpToPxFloat(2f);
        thinStrokeWidth = DimensionUtils.dpToPxFloat(0.5f);
        selectedRadius = DimensionUtils.dpToPxFloat(11f);
        unselectedRadius = DimensionUtils.dpToPxFloat(12.5f);
        selectedColor = context.getColor(R.color.main_color);
        unselectedColor = context.getColor(R.color.color_d9);
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setStyle(Paint.Style.FILL);
        paint = newPaint;
        checkedBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.paint_checked_white);
    }
}
