/*
 * Callback that sets up a DrawableSpec with one solid color, a radius of 20 and corner flags 3,
 * used to build the color picker panel's background.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Unit;

import drawable.DrawableSpec;

public final class ColorPickerBackgroundStyle extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final ColorPickerBackgroundStyle INSTANCE = new ColorPickerBackgroundStyle();

   @Override
   public Object invoke(Object o) {
      DrawableSpec spec = (DrawableSpec) o;
      spec.colors = new int[]{-1};
      spec.radius = 20.0F;
      spec.cornerFlags = 3;
      return Unit.INSTANCE;
   }

   public ColorPickerBackgroundStyle() {
      super(1);
   }
}
