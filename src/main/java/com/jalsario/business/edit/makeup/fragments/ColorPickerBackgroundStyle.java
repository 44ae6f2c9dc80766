package com.jalsario.business.edit.makeup.fragments;

import error.n_2;

import drawable.DrawableSpec;

/**
 * Stateless, so one shared INSTANCE serves every picker. It overwrites colors, radius and
 * cornerFlags on whatever spec it receives.
 */
public final class ColorPickerBackgroundStyle extends m5.i_2 implements l5.l {
   public static final ColorPickerBackgroundStyle INSTANCE = new ColorPickerBackgroundStyle();

   @Override
   public Object invoke(Object o) {
      DrawableSpec spec = (DrawableSpec) o;
      spec.colors = new int[]{-1};
      spec.radius = 20.0F;
      spec.cornerFlags = 3;
      return n_2.a;
   }

   public ColorPickerBackgroundStyle() {
      super(1);
   }
}
