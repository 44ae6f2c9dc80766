package com.jalsario.business.edit.makeup;

import app.functional.a_2;

import m5.i_2;

import app.makeup3.LiveMakeupContext;

/**
 * Creates a new LiveMakeupContext on every invoke; the fragment's makeupContextLazy is built from
 * it.
 */
public final class MakeupContextFactory extends i_2 implements a_2 {
    public static final MakeupContextFactory INSTANCE = new MakeupContextFactory();

    public MakeupContextFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LiveMakeupContext();
    }
}
