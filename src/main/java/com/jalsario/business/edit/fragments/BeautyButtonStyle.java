package com.jalsario.business.edit.fragments;

import error.Unit;

import app.functional.Function1;

import m5.Lambda;

import v5.Intrinsics;

import drawable.DrawableSpec;

/**
 * Filled background with radius 39 for the beauty entry. It has the same shape as the makeup style
 * and differs only in fill.
 */
public final class BeautyButtonStyle extends Lambda implements Function1 {
    public static final BeautyButtonStyle INSTANCE = new BeautyButtonStyle();

    public BeautyButtonStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        Intrinsics.h(drawableSpec, "$this$drawable");
        drawableSpec.cornerFlags = 15;
        drawableSpec.radius = 39.0f;
        drawableSpec.colors = new int[]{-33428};
        return Unit.INSTANCE;
    }
}
