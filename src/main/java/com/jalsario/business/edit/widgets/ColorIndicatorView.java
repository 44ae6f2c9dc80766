/*
 * Draws a round color swatch in one of two states. Checked shows an accent ring around a smaller
 * filled circle with a centered check icon. Unchecked shows a larger filled circle with a thin
 * gray border. onMeasure stores the center that onDraw draws around, so drawing relies on a
 * measure pass having run. showBorder only changes the default size, which leaves room for the
 * ring when set.
 */
package com.jalsario.business.edit.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;


import util.DimensionUtils;

import app.util.AppUtils;



import com.jalsario.smartcam.R;

import androidx.core.content.ContextCompat;

public final class ColorIndicatorView extends View {

    public final float selectedRingRadius = DimensionUtils.dpToPx(13F);
    public final float selectedRingWidth = DimensionUtils.dpToPx(2F);
    public final float checkedInnerRadius = DimensionUtils.dpToPx(11F);
    public final float uncheckedRadius = DimensionUtils.dpToPx(12.5F);
    public final float uncheckedBorderWidth = DimensionUtils.dpToPx(0.5F);
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean checked;
    public int color = Color.BLUE;
    /**
     * Holds the white icon until setColorAndChosenStatus picks one.
     */
    public Bitmap checkedIcon;
    public float centerX;
    public float centerY;
    public final int accentColor;
    public final boolean showBorder;

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        // Unlike setColorAndChosenStatus, this keeps the given alpha, leaves the icon unchanged
        // and does not redraw.
        this.color = color;
    }

    public final void setColorAndChosenStatus(int color, boolean checkedStatus) {
        this.checked = checkedStatus;
        // ORing in 0xFF000000 forces full opacity. For example, 0x00FFFFFF becomes 0xFFFFFFFF,
        // which equals Color.WHITE and gets the black icon.
        this.color = (color | 255 << 24);
        if (this.color == Color.WHITE) {
            this.checkedIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.paint_checked_black);
        } else {
            this.checkedIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.paint_checked_white);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (null != canvas) {
            if (this.checked) {
                this.mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(selectedRingWidth);
                mPaint.setColor(accentColor);
                // The 2dp ring stroke is centered on the 13dp radius, so it reaches out to 14dp.
                canvas.drawCircle(this.centerX, this.centerY, selectedRingRadius, this.mPaint);
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(this.color);
                canvas.drawCircle(this.centerX, this.centerY, checkedInnerRadius, this.mPaint);
                canvas.drawBitmap(this.checkedIcon, this.centerX - (this.checkedIcon.getWidth() >> 1), this.centerY - (this.checkedIcon.getHeight() >> 1), this.mPaint);
            } else {
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(this.color);
                canvas.drawCircle(this.centerX, this.centerY, uncheckedRadius, this.mPaint);
                this.mPaint.setStyle(Paint.Style.STROKE);
                this.mPaint.setStrokeWidth(uncheckedBorderWidth);
                this.mPaint.setColor(0xFFD9D9D9);
                // Insetting the border circle by half its stroke width keeps the border inside the
                // 12.5dp fill.
                canvas.drawCircle(this.centerX, this.centerY, uncheckedRadius - uncheckedBorderWidth / 2, this.mPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With showBorder the default diameter is (13 + 2) * 2 = 30dp, which covers the 14dp ring;
        // without it the diameter is 12.5 * 2 = 25dp.
        float diameter = (this.showBorder ? selectedRingRadius + selectedRingWidth : uncheckedRadius) * 2;
        float width = 0;
        float height = 0;

        // Only EXACTLY specs are honored; AT_MOST and UNSPECIFIED both get the default diameter.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = (float) MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = diameter;
        }

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = (float) MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = diameter;
        }
        this.centerX = width / 2;
        this.centerY = height / 2;
        setMeasuredDimension(kotlin.math.MathKt.roundToInt(width), kotlin.math.MathKt.roundToInt(height));
    }

    public ColorIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        accentColor = ContextCompat.getColor(context, R.color.main_color);
        mPaint.setStyle(Paint.Style.FILL);
        this.checkedIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.paint_checked_white);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppUtils.chosenStatusAttrs);
        // Reads the first attribute in AppUtils.chosenStatusAttrs, defaulting to true when it is
        // absent.
        this.showBorder = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    public ColorIndicatorView(Context context) {
        this(context, null);
    }

}
