/*
 * Lazily created, synchronized singleton that picks a camera id once, preferring the front camera
 * and falling back to the back one, then looks up that camera's CameraInfo.
 */
package app.makeup.timer;

import android.hardware.Camera;

import arcsoft.pssg.engineapi.CameraManager;

public class CameraHelper {
	public int cameraId = -1;
	public static CameraHelper instance;

	public CameraHelper() {
		super();
		cameraId = getFrontCameraId();
		if (cameraId == -1)
			cameraId = getBackCameraId();
	}

	public static synchronized CameraHelper getInstance() {
		if (instance == null) {
			instance = new CameraHelper();
		}
		return instance;
	}

	public int getFrontCameraId() {
		return CameraManager.getCameraId(true);
	}

	public int getBackCameraId() {
		return CameraManager.getCameraId(false);
	}

	public Camera.CameraInfo getCameraInfo() {
		// While the id is still -1, it retries front and then back, storing the result before
		// indexing the info array.
		return CameraManager.getCameraInfo()[cameraId == -1 ? (cameraId = getFrontCameraId()) != -1 ? cameraId : (cameraId = getBackCameraId()) : cameraId];
	}
}
