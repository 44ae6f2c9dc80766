/*
 * Fills in the DrawableSpec that DrawableBuilder.build passes to it, setting a 9.0 radius, a
 * corner-flag value and one fill color, and then returns Unit. It keeps no state, so the one
 * INSTANCE is reused for each background on the history screen.
 */
package com.jalsario.business.skin.fragments;

import drawable.DrawableSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RoundedBackgroundConfig extends Lambda implements Function1 {
    public static final RoundedBackgroundConfig INSTANCE = new RoundedBackgroundConfig();

    public RoundedBackgroundConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object spec) {
        DrawableSpec drawableSpec = (DrawableSpec) spec;
        drawableSpec.radius = 9.0F;
        drawableSpec.cornerFlags = 15;
        drawableSpec.colors = new int[]{-1};
        return Unit.INSTANCE;
    }
}
