/*
 * A shared one-argument function that configures a DrawableSpec with a single color of -1 (opaque
 * white) and a corner radius of 12, used by LiveTabCheck to build its background.
 */
package com.jalsario.business.edit.widgets;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import drawable.DrawableSpec;

public final class LiveTabBackgroundInit extends Lambda implements Function1 {
    public static final LiveTabBackgroundInit INSTANCE= new LiveTabBackgroundInit();

    @Override
    public Object invoke(Object o) {
        DrawableSpec spec = (DrawableSpec) o;
        spec.colors = new int[]{-1};
        spec.radius = 12.0F;
        return Unit.INSTANCE;
    }

    public LiveTabBackgroundInit() {
        // The argument tells the Kotlin Lambda base class that this function takes one parameter.
        super(1);
    }
}
