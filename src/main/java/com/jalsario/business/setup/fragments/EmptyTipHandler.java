/*
 * Shared two-argument Kotlin function that takes a numeric code and a message and shows the
 * message as a toast; the code is converted to int but not used.
 */
package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.MiscHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class EmptyTipHandler extends Lambda implements Function2 {
    public static final EmptyTipHandler INSTANCE = new EmptyTipHandler();

    public EmptyTipHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object code, Object msg) {
        this.invoke(((Number) code).intValue(), (String) msg);
        return Unit.INSTANCE;
    }

    public void invoke(int code, String msg) {
        boolean isEmpty;
        // A null or empty message shows nothing.
        if (msg != null && msg.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            MiscHelper.getInstance().showToast(msg, 1);
        }

    }
}
