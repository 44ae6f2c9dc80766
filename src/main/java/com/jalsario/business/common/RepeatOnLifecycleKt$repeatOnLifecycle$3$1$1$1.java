package com.jalsario.business.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

/**
 * Observer that acts only on ON_DESTROY; every other event returns with no effect.
 */
final class RepeatOnLifecycleKt$repeatOnLifecycle$3$1$1$1 implements LifecycleEventObserver {
    RepeatOnLifecycleKt$repeatOnLifecycle$3$1$1$1() {}

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(owner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");

        if (event == Lifecycle.Event.ON_DESTROY) {
            throw null;
        }
    }
}
