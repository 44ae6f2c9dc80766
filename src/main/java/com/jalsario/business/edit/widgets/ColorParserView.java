/*
 * Draws a round color well for a picked color, with an icon centered on it and a grey ring around
 * it. Until a color is set it shows only the default icon; afterwards it fills the circle and
 * shows the check icon while parseStatus is true, or otherwise an icon chosen by whether the color
 * is white. onMeasure takes the given sizes and derives the center and the largest circle that
 * fits.
 */
package com.jalsario.business.edit.widgets;

import util.DimensionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalsario.smartcam.R;

/**
 * Color Parser View
 */
public final class ColorParserView extends View {
    public final Paint paint;
    public final Bitmap defaultIcon;
    public final Bitmap lightIcon;
    public final Bitmap checkedIcon;
    public final float ringInset = DimensionUtils.dpToPxFloat(0.5f);
    public int centerX;
    public int centerY;
    public int radius;
    public boolean parseStatus;
    // Integer.MIN_VALUE means no color has been set yet
    public int currentColor = Integer.MIN_VALUE;

    public ColorParserView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ColorParserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultIcon =
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_color_parser);
        lightIcon =
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_color_parser_white);
        checkedIcon =
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.paint_checked_white);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void drawIcon(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth() >> 1),
                centerY - (bitmap.getHeight() >> 1), paint);
    }

    public final int getCurrentColor() {
        return currentColor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // draw circle
        Bitmap icon;
        // setColor always sets the alpha byte to 0xff, so the sentinel can only come from the
        // initial value or from setCurrentColor.
        if (currentColor == Integer.MIN_VALUE) {
            icon = defaultIcon;
        } else {
            paint.setColor(currentColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
            if (parseStatus) {
                icon = checkedIcon;
            }else{
                // -1 is opaque white, on which the default icon is shown; every other color gets
                // the white-variant icon.
                icon= currentColor == -1 ? defaultIcon : lightIcon;
            }
        }

        // draw icon
        drawIcon(canvas, icon);

        // draw ring
        paint.setColor(0xffd9d9d9);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is never set in this class, so the ring uses the Paint default, pulled
        // in by half the inset.
        canvas.drawCircle(centerX, centerY, radius - ringInset / 2, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        centerX = width >> 1;
        centerY = height >> 1;
        // The circle uses the smaller half-size so it fits, for example 100 x 80 gives center (50,
        // 40) and radius 40.
        radius = centerX < centerY ? centerX : centerY;
    }

    public final void setColor(int color) {
        // Forces full opacity, for example 0x00ff0000 becomes 0xffff0000.
        currentColor = 0xff000000 | color;
        invalidate();
    }

    /**
     * Stores the value as given, without forcing alpha or redrawing; passing Integer.MIN_VALUE
     * returns to the empty state on the next draw.
     */
    public final void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public final void setParseStatus(boolean parseStatus) {
        this.parseStatus = parseStatus;
        invalidate();
    }
}
