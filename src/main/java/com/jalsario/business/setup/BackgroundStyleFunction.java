/*
 * Shared singleton callback that fills a DrawableSpec in place with a 20-unit radius, corner flags
 * 3 and a one-entry colour array. MeFragment passes it to DrawableBuilder.build to make its
 * tab-strip background.
 */
package com.jalsario.business.setup;

import kotlin.Unit;

import drawable.DrawableSpec;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class BackgroundStyleFunction extends Lambda implements Function1 {
    public static final BackgroundStyleFunction INSTANCE = new BackgroundStyleFunction();

    public BackgroundStyleFunction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        drawableSpec.radius = 20.0f;
        drawableSpec.cornerFlags = 3;
        drawableSpec.colors = new int[]{-1};
        return Unit.INSTANCE;
    }
}
