/*
 * Applies live makeup whenever the camera reports that preview data was shown; other notifications
 * keep the adapter's behaviour.
 */
package com.jalsario.business.edit.makeup;

import app.makeup2.CameraNotificationAdapter;

import app.makeup.coroutines.LiveMakeupApplier;

public final class PreviewDataListener extends CameraNotificationAdapter {
    public PreviewDataListener() {
        super();
    }

    @Override
    public void previewDataShowed() {
        LiveMakeupApplier.applyLiveMakeup();
    }
}
