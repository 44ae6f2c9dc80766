/*
 * Singleton drawable configurator that VideoPostFragment.TagAdapter passes to
 * DrawableBuilder.build for selected tag chips; it writes a one-entry colors array, a radius of 14
 * and corner flags 15 into the DrawableSpec it receives.
 */
package com.jalsario.business.setup.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

public final class SelectedTagStyle extends Lambda implements Function1 {
    public static final SelectedTagStyle INSTANCE = new SelectedTagStyle();

    public SelectedTagStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object spec) {
        this.invoke((DrawableSpec) spec);
        return Unit.INSTANCE;
    }

    public void invoke(DrawableSpec $this$drawable) {
        Intrinsics.checkNotNullParameter($this$drawable, "$this$drawable");
        $this$drawable.colors = new int[]{-33428};
        $this$drawable.radius = 14.0F;
        $this$drawable.cornerFlags = 15;
    }
}
