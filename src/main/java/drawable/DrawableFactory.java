/*
 * Static helpers that produce drawables and bitmaps. Rounded solid rectangles and the
 * enabled/disabled selector are built through DrawableBuilder with spec function objects.
 * stateSelector pairs two drawable resources on one state, and clipBitmapToPath cuts a bitmap to a
 * path's shape and bounds.
 */
package drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.jalsario.business.MakeupApp;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableFactory {
   public static GradientDrawable roundedRect(int color, float radius, int cornerFlags, int mask) {
      int flags = cornerFlags;
      // Bit 4 of mask replaces cornerFlags with 15, which sets all four corner bits.
      if ((mask & 4) != 0) {
         flags = 15;
      }

      return DrawableBuilder.build(new CornerFlagsConfig(flags, radius, color));
   }

   // 16842910 is android.R.attr.state_enabled
   public static final StateListDrawable selectorWithRadius(float radius) {
      // Both states get full rounding with the same radius and differ only in color.
      GradientDrawable enabled = DrawableBuilder.build(new RadiusColorSpecB(radius, -4027655));
      GradientDrawable disabled = DrawableBuilder.build(new RadiusColorSpecA(radius, 1724025593));
      StateListDrawable selector = new StateListDrawable();
      // The negated attribute matches views where the state is off, so enabled views get the first
      // drawable and the rest get the second.
      selector.addState(new int[]{16842910}, (Drawable)enabled);
      selector.addState(new int[]{-16842910}, (Drawable)disabled);
      return selector;
   }

   public static StateListDrawable stateSelector(int onDrawableRes, int offDrawableRes, int stateAttr, int mask) {
      int state = stateAttr;
      // Bit 4 of mask forces the state to state_enabled whatever stateAttr was.
      if ((mask & 4) != 0) {
         state = 16842910;
      }

      StateListDrawable selector = new StateListDrawable();
      Context context = MakeupApp.getApp();
      selector.addState(new int[]{state}, (Drawable)context.getDrawable(onDrawableRes));
      // Negating the attribute id matches views where that state is absent, so the two entries
      // cover both cases.
      selector.addState(new int[]{-state}, (Drawable)MakeupApp.getApp().getDrawable(offDrawableRes));
      return selector;
   }

   public static final Bitmap clipBitmapToPath(Path path, Bitmap sourceBitmap) {
      Intrinsics.checkNotNullParameter(sourceBitmap, "sourceBitmap");
      Bitmap clipped = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(clipped);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      // The clip is set before drawing, so only pixels inside the path are copied, and the rest of
      // the ARGB_8888 bitmap stays transparent.
      canvas.clipPath(path);
      canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, paint);
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      // The crop rectangle comes from the path bounds truncated to ints. For example, left 10.7
      // and width 50.9 crop from x 10 with width 50.
      Bitmap cropped = Bitmap.createBitmap(clipped, (int)bounds.left, (int)bounds.top, (int)bounds.width(), (int)bounds.height());
      clipped.recycle();
      Intrinsics.checkNotNull(cropped);
      return cropped;
   }
}
