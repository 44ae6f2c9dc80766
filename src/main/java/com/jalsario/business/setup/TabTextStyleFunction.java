/*
 * Singleton callback that gives a DrawableSpec one colour, corner flags 15 and a 14-unit radius.
 * MakeupFragment passes the built drawable to TabStyler.style together with a ColorDrawable when
 * it styles its tab strip.
 */
package com.jalsario.business.setup;

import kotlin.Unit;

import drawable.DrawableSpec;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TabTextStyleFunction extends Lambda implements Function1 {
    public static final TabTextStyleFunction INSTANCE = new TabTextStyleFunction();

    public TabTextStyleFunction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        drawableSpec.colors = new int[]{-1};
        drawableSpec.cornerFlags = 15;
        drawableSpec.radius = 14.0f;
        return Unit.INSTANCE;
    }
}
