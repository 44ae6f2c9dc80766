/*
 * Same shape as SelectedTagStyle and used by TagAdapter for unselected chips; only the single
 * color differs, while radius 14 and corner flags 15 match, so switching selection changes just
 * the color.
 */
package com.jalsario.business.setup.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

public final class UnselectedTagStyle extends Lambda implements Function1 {
    public static final UnselectedTagStyle INSTANCE = new UnselectedTagStyle();

    public UnselectedTagStyle() {
        super(1);
    }

    @Override
    public Object invoke(Object spec) {
        this.invoke((DrawableSpec) spec);
        return Unit.INSTANCE;
    }

    public void invoke(DrawableSpec $this$drawable) {
        Intrinsics.checkNotNullParameter($this$drawable, "$this$drawable");
        $this$drawable.colors = new int[]{-855310};
        $this$drawable.radius = 14.0F;
        $this$drawable.cornerFlags = 15;
    }
}
