/*
 * Singleton one-argument style function that fills a DrawableSpec with corner flags 15, radius 39
 * and one solid color. ImageSaveSuccessFragment passes it to DrawableBuilder.build for the beauty
 * entry background.
 */
package com.jalsario.business.edit.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

public final class BeautyButtonStyle extends Lambda implements Function1 {
    public static final BeautyButtonStyle INSTANCE = new BeautyButtonStyle();

    public BeautyButtonStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        // Throws if the spec is null, before any field is written.
        Intrinsics.checkNotNullParameter(drawableSpec, "$this$drawable");
        drawableSpec.cornerFlags = 15;
        drawableSpec.radius = 39.0f;
        drawableSpec.colors = new int[]{-33428};
        return Unit.INSTANCE;
    }
}
