package com.jalsario.business.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

/**
 * Observer that acts only on ON_DESTROY, where it cancels the repeating work; every other event
 * returns with no effect.
 */
final class RepeatOnLifecycleKt$repeatOnLifecycle$3$1$1$1 implements LifecycleEventObserver {
    private final Job job;

    RepeatOnLifecycleKt$repeatOnLifecycle$3$1$1$1(Job job) {
        this.job = job;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(owner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");

        if (event == Lifecycle.Event.ON_DESTROY) {
            job.cancel((CancellationException) null);
        }
    }
}
