/*
 * Zero-argument factory that returns a new PaletteHelper on each call. ParseMakeupFragment passes
 * INSTANCE to LazyKt.lazy, which creates the helper on first access.
 */
package com.jalsario.business.edit.fragments;

import app.makeup3.PaletteHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MakeupParserFactory extends Lambda implements Function0 {
    public static final MakeupParserFactory INSTANCE = new MakeupParserFactory();

    public MakeupParserFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new PaletteHelper();
    }
}
