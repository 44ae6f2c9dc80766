/*
 * Configures the recording timer's background. When invoked with a DrawableSpec, it sets a corner
 * radius of 13 and a single color, then returns Unit.
 */
package com.jalsario.business.edit.makeup;

import kotlin.Unit;

import drawable.DrawableSpec;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class TimerBackgroundStyle extends Lambda implements Function1 {
    public static final TimerBackgroundStyle INSTANCE = new TimerBackgroundStyle();

    public TimerBackgroundStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        // Throws on null, so callers must pass the spec being built.
        Intrinsics.checkNotNullParameter(drawableSpec, "$this$drawable");
        drawableSpec.radius = 13.0f;
        drawableSpec.colors = new int[]{-2139127937};
        return Unit.INSTANCE;
    }
}
