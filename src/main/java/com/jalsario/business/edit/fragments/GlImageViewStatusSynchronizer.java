/*
 * Ties a GLImageView's pause and resume to a lifecycle's pause and resume events. It can also
 * recycle the view's data on destroy.
 */
package com.jalsario.business.edit.fragments;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import arcsoft.aisg.selfextui.GLImageView;

public final class GlImageViewStatusSynchronizer implements LifecycleObserver {
    public final GLImageView glImageView;
    public final boolean recycleOnDestroy;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // When false, the view's data is left in place on destroy.
        if (this.recycleOnDestroy) {
            this.glImageView.recycleData();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        this.glImageView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        this.glImageView.onResume();
    }

    /**
     * Registering in the constructor means creating the object is enough. A lifecycle that is
     * already resumed delivers onResume at once.
     */
    public GlImageViewStatusSynchronizer(GLImageView glImageView, Lifecycle lifecycle, boolean recycleOnDestroy) {
        this.glImageView = glImageView;
        this.recycleOnDestroy = recycleOnDestroy;
        lifecycle.addObserver(this);
    }
}
