package com.jalsario.business.edit.fragments;

import error.Unit;

import app.functional.Function1;

import m5.Lambda;

import v5.Intrinsics;

import drawable.DrawableSpec;

/**
 * Filled background with radius 39 for the medical button. It captures nothing, so one shared
 * instance serves every use.
 */
public final class MedicalButtonStyle extends Lambda implements Function1 {
    public static final MedicalButtonStyle INSTANCE = new MedicalButtonStyle();

    public MedicalButtonStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        Intrinsics.h(drawableSpec, "$this$drawable");
        drawableSpec.cornerFlags = 15;
        drawableSpec.radius = 39.0f;
        drawableSpec.colors = new int[]{-4027655};
        return Unit.INSTANCE;
    }
}
