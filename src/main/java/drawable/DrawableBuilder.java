/*
 * Builds a GradientDrawable from a DrawableSpec. A fresh spec is first handed to the config
 * function, so every value it sets wins over the defaults. Color resource ids are then resolved,
 * and stroke, fill and corners are applied in that order. With a null config the spec keeps its
 * defaults, and the drawable gets only a corner radius converted from zero dp.
 */
package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import com.jalsario.business.MakeupApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import util.DimensionUtils;

public final class DrawableBuilder {
   public static final GradientDrawable build(Function1<? super DrawableSpec, Unit> config) {
      final DrawableSpec spec = new DrawableSpec();
      final GradientDrawable drawable = new GradientDrawable();
      if (config != null) {
         config.invoke(spec);
      }

      // gradientColors is used only when the config left colors null. Each id is resolved through
      // the application Context in order, so ids {a, b} become two color ints in that order.
      if (spec.colors == null) {
         int[] colorResIds = spec.gradientColors;
         if (colorResIds != null) {
            spec.colors = new int[colorResIds.length];
            if (colorResIds != null) {
               int index = 0;
               int count = colorResIds.length;

               int colorResId;
               while(index < count) {
                  colorResId = colorResIds[index];
                  int[] colors = spec.colors;
                  Intrinsics.checkNotNull(colors);
                  Context context = MakeupApp.getApp();
                  colors[index] = context.getColor(colorResId);
                  ++index;
               }
            }
         }
      }

      Integer strokeColor = spec.strokeColor;
      // A stroke needs both a nonzero width and a color. The width goes through DimensionUtils.dpToPx and is
      // truncated to int.
      if (spec.strokeWidth != 0.0F && strokeColor != null) {
         int strokeWidth = (int)DimensionUtils.dpToPx(spec.strokeWidth);
         strokeColor = spec.strokeColor;
         Intrinsics.checkNotNull(strokeColor);
         drawable.setStroke(strokeWidth, strokeColor.intValue());
      }

      int[] colors = spec.colors;
      if (colors != null) {
         // Two or more colors give a gradient along spec.orientation. Exactly one color gives a
         // solid fill, and an empty array sets no fill at all.
         if (colors.length > 1) {
            drawable.setColors(spec.colors);
            drawable.setOrientation(spec.orientation);
         } else {
            Number color;
            if (colors.length - 1 >= 0) {
               color = colors[0];
            } else {
               color = null;
            }

            if (color != null) {
               drawable.setColor(ColorStateList.valueOf(color.intValue()));
            }
         }
      }

      // The radius is in dp and is converted once. Zero flags round all four corners with it
      // through setCornerRadius.
      float radius = DimensionUtils.dpToPx(spec.radius);
      int flags = spec.cornerFlags;
      if (flags == 0) {
         drawable.setCornerRadius(radius);
      } else {
         // setCornerRadii takes x,y pairs clockwise from top-left, so bit 1 fills pair 0-1, bit 2
         // fills 2-3, bit 4 fills 4-5 and bit 8 fills 6-7. For example, flags 3 rounds only the
         // two top corners and leaves the others square.
         float[] radii = new float[8];
         if ((flags & 1) != 0) {
            radii[0] = radius;
            radii[1] = radius;
         }

         if ((spec.cornerFlags & 2) != 0) {
            radii[2] = radius;
            radii[3] = radius;
         }

         if ((spec.cornerFlags & 4) != 0) {
            radii[4] = radius;
            radii[5] = radius;
         }

         if ((spec.cornerFlags & 8) != 0) {
            radii[6] = radius;
            radii[7] = radius;
         }

         drawable.setCornerRadii(radii);
      }

      return drawable;
   }
}
