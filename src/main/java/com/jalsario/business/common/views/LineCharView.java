/*
 * Draws a horizontally scrollable line chart of integer values, with one dated point per column,
 * value text above or below each point, day and month labels beneath, and three horizontal grid
 * lines. setData computes the value range, turns each timestamp into a DateInfo, resets the scroll
 * bounds and triggers a redraw. onDraw maps each value to a y coordinate within chartHeight and
 * each index to x = index * columnWidth + offsetX. Horizontal drags move offsetX within
 * [minOffsetX, maxOffsetX], and onLayout recomputes those bounds because they depend on the view
 * width.
 */
package com.jalsario.business.common.views;

import drawable.NetworkHelper;


import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Layout constants are fixed in the constructor; values, minValue, valueRange, dateInfos and the
 * scroll fields change on each setData call and each drag.
 */
public final class LineCharView extends View {
   public int[] values = new int[0];
   public int minValue;
   public int yScale;
   private int valueRange = 1;
   public final int chartHeight = NetworkHelper.dipToPxInt(50.0F);
   public final int pointRadius;
   public final int columnWidth;
   public final int valueOffsetBelow;
   public final int valueOffsetAbove;
   public float offsetX;
   public float lastTouchX;
   public float minOffsetX;
   public float maxOffsetX;
   public ArrayList<DateInfo> dateInfos;
   public final Paint linePaint;
   public final Path linePath;
   public final Paint textPaint;
   public final int topLineY;
   public final int midLineY;
   public final int bottomLineY;
   public final float dayTextY;
   public final float monthTextY;
   public final int gridColor;

   /**
    * Both arrays are read by index in onDraw, so longArray needs at least one timestamp per value.
    * Timestamps replace the previous contents of dateInfos.
    */
   public final void setData(int[] intArray, long[] longArray) {
      this.values = intArray;
      int maxValue = 0;
      this.minValue = Integer.MAX_VALUE;

      for (int value : intArray) {
         // The minimum is searched from Integer.MAX_VALUE, so it always comes from this data set.
         this.minValue = Math.min(value, this.minValue);
         maxValue = Math.max(value, maxValue);
      }

      // With values [3, 7, 5], the range is 7 - 3 = 4. When all values are equal, Math.max makes
      // the range 1, so no division by zero occurs.
      this.yScale = this.chartHeight / Math.max(1, maxValue - this.minValue);
      // onDraw divides by valueRange, so the value 5 above maps to topLineY - 2 * chartHeight / 4,
      // halfway up the chart.
      this.valueRange = Math.max(1, maxValue - this.minValue);
      Calendar calendar = Calendar.getInstance();
      this.dateInfos.clear();

      for (long time : longArray) {
         calendar.setTime(new Date(time));
         // Calendar field 2 is MONTH, which is zero-based, hence the + 1. Field 1 is YEAR and
         // field 5 is DAY_OF_MONTH.
         int month = calendar.get(2) + 1;
         // The full label joins the year and month number with suffix characters. onDraw pins it
         // to the left edge.
         String label = calendar.get(1) + "\u5e74" + month + "\u6708";
         int day = calendar.get(5);
         this.dateInfos.add(new LineCharView.DateInfo(label, month, day));
      }

      // Bounds depend on the number of values, so they must be recomputed before the redraw.
      this.initScrollBounds();
      this.invalidate();
   }

   /**
    * The scroll bounds are chosen so the last point sits at 90% of the width when scrolled fully
    * left, and the first point sits one column from the left when scrolled fully right. For
    * example, width 1000, columnWidth 150 and 10 values give minOffsetX = 1000 - 100 - 1350 =
    * -450, so the last x is 9 * 150 - 450 = 900. The view starts at minOffsetX, showing the newest
    * points.
    */
   public final void initScrollBounds() {
      this.maxOffsetX = (float)this.columnWidth;
      this.offsetX = this.minOffsetX = (float)this.getWidth() - (float)this.getWidth() * 0.1F - (float)(this.columnWidth * (this.values.length - 1));
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // getWidth() is 0 until layout, so bounds set by an earlier setData call are redone once the
      // real width is known.
      if (changed) {
         this.initScrollBounds();
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The width follows the parent's spec size, and the height is always 140 dp, whatever the
      // spec says.
      this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), NetworkHelper.dipToPxInt(140.0F));
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // MotionEvent action 0 is ACTION_DOWN and 2 is ACTION_MOVE. A null event yields no action
      // and only returns true.
      Integer action = event != null ? event.getAction() : null;
      if (action != null && action == 0) {
         this.lastTouchX = event.getX();
      } else if (action != null && action == 2) {
         // nothing to scroll while the chart fits into the view width
         if (this.values.length * this.columnWidth <= this.getWidth()) {
            return true;
         }

         // Each move adds the finger's horizontal delta since the previous event, then clamps
         // offsetX to the bounds from initScrollBounds.
         float dx = event.getX() - this.lastTouchX;
         this.lastTouchX = event.getX();
         this.offsetX += dx;
         this.offsetX = this.offsetX < this.minOffsetX ? this.minOffsetX : (this.offsetX > this.maxOffsetX ? this.maxOffsetX : this.offsetX);
         this.invalidate();
      }

      // Returning true for every event, including ACTION_DOWN, keeps this view receiving the rest
      // of the gesture.
      return true;
   }

   @Override
   public void onDraw(Canvas canvas) {
      if (canvas != null) {
         this.linePath.reset();
         // FILL is used for the dots and value text. The path is stroked after the loop, once
         // every point has been added.
         this.linePaint.setStyle(Paint.Style.FILL);
         this.textPaint.setColor(this.gridColor);
         this.textPaint.setStyle(Paint.Style.FILL);
         int lastDay = -1;
         int lastMonth = 0;
         int index = 0;

         for (int value : this.values) {
            int nextIndex = index + 1;
            // Points off screen are still added to the path, so the line stays continuous when
            // scrolling.
            float x = (float)(index * this.columnWidth) + this.offsetX;
            // The lowest value sits on topLineY, and the highest value chartHeight pixels above
            // it.
            int y = this.topLineY - (int)((long)(value - this.minValue) * this.chartHeight / this.valueRange);
            Path path = this.linePath;
            float pointY = (float)y;
            if (index == 0) {
               path.moveTo(x, pointY);
            } else {
               path.lineTo(x, pointY);
            }

            canvas.drawCircle(x, (float)y, (float)this.pointRadius, this.linePaint);
            String text;
            int textY;
            // a local minimum gets its value drawn below the point, every other point above it
            if (index > 0 && index < this.values.length - 1 && this.values[index] < this.values[index - 1] && this.values[index] < this.values[nextIndex]) {
               text = String.valueOf(value);
               textY = y + this.valueOffsetAbove;
            } else {
               text = String.valueOf(value);
               textY = y - this.valueOffsetBelow;
            }

            canvas.drawText(text, x, (float)textY, this.linePaint);

            // When a point lies within the first column, or is the first point, the full
            // year-month label is drawn at the fixed x = columnWidth, acting as a sticky header.
            // Points from two columns in up to the right edge draw only the month, and only when
            // it differs from the last month drawn. The gap between the two ranges stops the short
            // label from overlapping the pinned one.
            if (x > (float)0) {
               if (x <= (float)this.columnWidth || index == 0) {
                  canvas.drawText(this.dateInfos.get(index).label, (float)this.columnWidth, this.monthTextY, this.textPaint);
               } else if (x < (float)this.getWidth() && x >= (float)(this.columnWidth << 1)) {
                  int month = this.dateInfos.get(index).month;
                  if (lastMonth != month) {
                     canvas.drawText(month + "\u6708", x, this.monthTextY, this.textPaint);
                     lastMonth = month;
                  }
               }
            }

            // lastDay starts at -1, so the first point always shows its day. Later points repeat
            // it only when the day changes.
            int day = this.dateInfos.get(index).day;
            if (day != lastDay) {
               canvas.drawText(String.valueOf(day), x, this.dayTextY, this.textPaint);
               lastDay = day;
            }

            index = nextIndex;
         }

         // The same paint is switched to STROKE, so the path is drawn as a line rather than a
         // filled shape.
         this.linePaint.setStyle(Paint.Style.STROKE);
         canvas.drawPath(this.linePath, this.linePaint);
         this.textPaint.setStyle(Paint.Style.STROKE);
         this.textPaint.setColor(-855310);
         canvas.drawLine((float)0, (float)0, (float)this.getWidth(), (float)0, this.textPaint);
         canvas.drawLine((float)0, (float)this.midLineY, (float)this.getWidth(), (float)this.midLineY, this.textPaint);
         canvas.drawLine((float)0, (float)this.bottomLineY, (float)this.getWidth(), (float)this.bottomLineY, this.textPaint);
      }

   }

   public LineCharView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.pointRadius = NetworkHelper.dipToPxInt(4.0F);
      this.columnWidth = NetworkHelper.dipToPxInt(50.0F);
      this.valueOffsetBelow = NetworkHelper.dipToPxInt(7.0F);
      this.valueOffsetAbove = NetworkHelper.dipToPxInt(15.0F);
      this.linePath = new Path();
      this.topLineY = NetworkHelper.dipToPxInt(70.0F);
      this.midLineY = NetworkHelper.dipToPxInt(90.0F);
      this.bottomLineY = NetworkHelper.dipToPxInt(115.0F);
      // Day labels sit 17 dp below the middle grid line, and month labels sit 17 dp below the
      // bottom one.
      this.dayTextY = NetworkHelper.dipToPx(context, 17.0F) + (float)this.midLineY;
      this.monthTextY = NetworkHelper.dipToPx(context, 17.0F) + (float)this.bottomLineY;
      this.minValue = 1000;
      this.gridColor = -5592406;
      this.dateInfos = new ArrayList<>();
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setColor(-4027655);
      paint.setStrokeWidth(NetworkHelper.dipToPx(context, 1.5F));
      paint.setTextSize(NetworkHelper.dipToPx(context, 12.0F));
      paint.setTextAlign(Paint.Align.CENTER);
      this.linePaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(NetworkHelper.dipToPx(context, 1.0F));
      paint.setTextSize(NetworkHelper.dipToPx(context, 12.0F));
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTypeface(Typeface.defaultFromStyle(0));
      this.textPaint = paint;
   }

   /**
    * Holds the precomputed date parts for one point: the full label, the month from 1 to 12, and
    * the day of the month.
    */
   public static final class DateInfo {
      public final String label;
      public final int month;
      public final int day;

      public DateInfo(String label, int month, int day) {
         this.label = label;
         this.month = month;
         this.day = day;
      }
   }
}
