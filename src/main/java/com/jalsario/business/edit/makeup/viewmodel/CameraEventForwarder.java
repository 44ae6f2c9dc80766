/*
 * Relays camera engine notifications into LivePreviewViewModel. Failures, preview data and camera
 * opening each first update the app or the view model's LiveMakeupModel, then go on to the view
 * model's notificationListener if one is set. previewDataShowed is where a makeup style queued in
 * pendingMakeupData, before the preview was ready, finally gets applied.
 */
package com.jalsario.business.edit.makeup.viewmodel;

import arcsoft.pssg.engineapi.CameraManager;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.MiscHelper;

import com.jalsario.smartcam.R;

import app.makeup.timer.CameraHelper;

public final class CameraEventForwarder implements CameraManager.NotificationListener {
    public final LivePreviewViewModel viewModel;
    
    public CameraEventForwarder(LivePreviewViewModel viewModel) {
        this.viewModel = viewModel;
    }
    
    @Override()
    public void failedResult(
    CameraManager.NotificationListener.CameraFailedType type, int errorCode, int subCode) {
        // The toast is shown before forwarding, so it appears even when no outer listener is set.
        MiscHelper.getInstance().showToast(MakeupApp.getApp().getString(R.string.mi_cannot_connect_camera), 1);
        CameraManager.NotificationListener listener = viewModel.notificationListener;
        if (listener != null) {
            listener.failedResult(type, errorCode, subCode);
        }
    }
    
    @Override()
    public void previewDataShowed() {
        LivePreviewViewModel model = viewModel;
        model.previewShowing = true;
        model.previewReady = true;
        // This data was queued by setMakeupStyle while previewReady was false. Since previewReady
        // is now true, later setMakeupStyle calls apply their style directly instead.
        byte[] pending = model.pendingMakeupData;
        if (pending != null) {
            model.getLiveHelper().setMakeupStyle(pending);
        }
        CameraManager.NotificationListener listener = viewModel.notificationListener;
        if (listener != null) {
            listener.previewDataShowed();
        }
    }
    
    @Override()
    public void updateParamsResp(int id) {
    }
    
    @Override()
    public void cameraOpened(int cameraPreviewID) {
        // Stores the opened camera in the shared CameraHelper, which the view model's
        // defaults-mask constructor reads when cameraId is defaulted.
        CameraHelper.getInstance().cameraId = cameraPreviewID;
        viewModel.getLiveHelper().updateMirror(cameraPreviewID);
        CameraManager.NotificationListener listener = viewModel.notificationListener;
        if (listener != null) {
            listener.cameraOpened(cameraPreviewID);
        }
    }

    @Override()
    public void cameraParamSetting() {
    }

    @Override()
    public void cameraPreviewed() {
    }
}
