package app.makeup2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

/**
 * Fills a {@link DrawableSpec} with the given color, radius, and stroke width.
 */
public final class GradientDrawableInitializer extends Lambda implements Function1 {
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
        Intrinsics.checkNotNullParameter(drawable, "$this$drawable");
        drawable.colors = new int[] { color };
        drawable.radius = radius;
        drawable.cornerFlags = strokeWidth;
        // Unit.INSTANCE is the return value. The call matters only for the fields it writes on the spec.
        return Unit.INSTANCE;
    }
}
