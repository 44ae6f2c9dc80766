/*
 * A zero-argument function that returns a new LiveMakeupContext on each invocation; the fragment's
 * lazy field calls it once per fragment instance.
 */
package com.jalsario.business.edit.makeup;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.makeup3.LiveMakeupContext;

public final class MakeupContextFactory extends Lambda implements Function0 {
    public static final MakeupContextFactory INSTANCE = new MakeupContextFactory();

    public MakeupContextFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LiveMakeupContext();
    }
}
