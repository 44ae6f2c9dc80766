package com.jalsario.business.edit.makeup;

import error.n_2;

import drawable.DrawableSpec;

import app.functional.l;

import m5.i_2;

import v5.y_2;

/**
 * Recording-timer background: sets the passed DrawableSpec's radius to 13 and a single fill color,
 * changing the spec in place.
 */
public final class TimerBackgroundStyle extends i_2 implements l {
    public static final TimerBackgroundStyle INSTANCE = new TimerBackgroundStyle();

    public TimerBackgroundStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        y_2.h(drawableSpec, "$this$drawable");
        drawableSpec.radius = 13.0f;
        drawableSpec.colors = new int[]{-2139127937};
        return n_2.a;
    }
}
