package app.makeup2;

import error.n_2;

import app.functional.l;

import m5.i_2;

import v5.y_2;

import drawable.DrawableSpec;

/**
 * Fills a {@link DrawableSpec} with the given color, radius, and stroke width.
 */
public final class GradientDrawableInitializer extends i_2 implements l {
    /**
     * These are captured once and copied into every spec passed to invoke().
     */
    public final int color;
    public final float radius;
    public final int strokeWidth;

    public GradientDrawableInitializer(final int color, final float radius, final int strokeWidth) {
        super(1);
        this.color = color;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }

    // This just implements the lambda as a one-argument function
    @Override public Object invoke(Object p1) {
        DrawableSpec drawable = (DrawableSpec) p1;
        y_2.h(drawable, "$this$drawable");
        drawable.colors = new int[] { color };
        drawable.radius = radius;
        drawable.cornerFlags = strokeWidth;
        // n_2.a is the return value. The call matters only for the fields it writes on the spec.
        return n_2.a;
    }
}
