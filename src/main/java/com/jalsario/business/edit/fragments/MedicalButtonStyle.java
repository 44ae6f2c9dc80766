/*
 * Singleton style function for the continueMedical button: corner flags 15, radius 39 and one
 * solid color, the same values as MakeupButtonStyle.
 */
package com.jalsario.business.edit.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

public final class MedicalButtonStyle extends Lambda implements Function1 {
    public static final MedicalButtonStyle INSTANCE = new MedicalButtonStyle();

    public MedicalButtonStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        // Throws on a null spec before writing any field.
        Intrinsics.checkNotNullParameter(drawableSpec, "$this$drawable");
        drawableSpec.cornerFlags = 15;
        drawableSpec.radius = 39.0f;
        drawableSpec.colors = new int[]{-4027655};
        return Unit.INSTANCE;
    }
}
