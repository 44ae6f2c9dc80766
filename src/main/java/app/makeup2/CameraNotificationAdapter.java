/*
 * Provides empty implementations of every camera notification callback, so a listener can extend
 * this class and override only the events it needs. Each method here ignores its arguments.
 */
package app.makeup2;

import arcsoft.pssg.engineapi.CameraManager;

public class CameraNotificationAdapter implements CameraManager.NotificationListener {
    @Override public void cameraOpened(int cameraId) {}
    @Override public void cameraPreviewed() {}
    @Override public void cameraParamSetting() {}
    @Override public void previewDataShowed() {}
    @Override public void updateParamsResp(int cameraId) {}
    @Override public void failedResult(CameraManager.NotificationListener.CameraFailedType failType, int errCode, int cameraId) {}
}
