/*
 * Singleton callback that sets a DrawableSpec to a two-colour horizontal gradient and leaves its
 * radius and corner flags unset. MakeupFragment builds its header background from it.
 */
package com.jalsario.business.setup;

import android.graphics.drawable.GradientDrawable;

import kotlin.Unit;

import drawable.DrawableSpec;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class GradientStyleFunction extends Lambda implements Function1 {
    public static final GradientStyleFunction INSTANCE = new GradientStyleFunction();

    public GradientStyleFunction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        // The colours are in gradient order: with LEFT_RIGHT, the first is drawn at the left edge
        // and the second at the right.
        drawableSpec.colors = new int[]{-3100699, -33428};
        drawableSpec.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        return Unit.INSTANCE;
    }
}
