package com.jalsario.business.skin.fragments;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Callback taking an int and a String that does nothing.
 */
public final class IgnoreIntStringAction extends Lambda implements Function2 {
    public static final IgnoreIntStringAction INSTANCE = new IgnoreIntStringAction();

    public IgnoreIntStringAction() {
        super(2);
    }

    /**
     * The history request passes its first callback here, so nothing on screen changes.
     */
    @Override
    public Object invoke(Object code, Object message) {
        return Unit.INSTANCE;
    }
}
