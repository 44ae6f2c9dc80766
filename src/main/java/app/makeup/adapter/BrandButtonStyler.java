/*
 * Configures a DrawableSpec with radius 15, corner flags 15 and one fixed color.
 * BrandDrawableFactory passes INSTANCE to DrawableBuilder.build as that builder's function.
 */
package app.makeup.adapter;

import drawable.DrawableSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Configures the drawable used as the "go try" button background. */
public final class BrandButtonStyler extends Lambda implements Function1 {
    public static final BrandButtonStyler INSTANCE;

    public BrandButtonStyler() {
        super(1);
    }

    static {
        INSTANCE = new BrandButtonStyler();
    }

    @Override
    public Object invoke(Object receiver) {
        // The receiver is cast to DrawableSpec, so any other type throws ClassCastException; the
        // Kotlin caller receives Unit.
        applyStyle((DrawableSpec) receiver);
        return Unit.INSTANCE;
    }

    void applyStyle(DrawableSpec spec) {
        spec.radius = 15.0f;
        spec.cornerFlags = 15;
        spec.colors = new int[]{ -9475209/* 0xFF6F6B77 */ };
    }

}
