package app.makeup.adapter;

import drawable.DrawableBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Builds the background drawable of the "go try" button on first use. */
public final class BrandDrawableFactory extends Lambda implements Function0 {
    public static final BrandDrawableFactory INSTANCE;


    public BrandDrawableFactory() {
        super(0);
    }

    static {
        INSTANCE = new BrandDrawableFactory();
    }

    @Override
    public Object invoke() {
        // Each call builds a new drawable; sharing comes only from the Lazy in BrandAdapter.
        return DrawableBuilder.build(BrandButtonStyler.INSTANCE);
    }
}
