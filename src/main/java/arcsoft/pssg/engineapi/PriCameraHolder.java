/*
 * Lazily creates one shared holder that, when built, reads each device camera's info and records
 * the first back-facing and first front-facing ids. The open method releases any other open camera
 * before opening the requested one, so the holder keeps at most one Camera at a time. The release
 * method closes that camera and resets the current id to -1. The checkCameraId method maps an
 * out-of-range id to a fallback id.
 */
package arcsoft.pssg.engineapi;

import android.hardware.Camera;

/**
 * Holds the one open device camera and the cameras' static info. Opening another camera
 * releases the current one first.
 */
class PriCameraHolder {

    private static PriCameraHolder s_instance;

    private final int m_numberOfCameras;
    private final Camera.CameraInfo[] m_cameraInfos;
    private int m_backCameraId = -1;
    private int m_frontCameraId = -1;
    private Camera m_currentCamera;
    private int m_currentCameraId = -1;

    private PriCameraHolder() {
        m_numberOfCameras = Camera.getNumberOfCameras();
        m_cameraInfos = new Camera.CameraInfo[m_numberOfCameras];
        for (int i = 0; i < m_numberOfCameras; i++) {
            m_cameraInfos[i] = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, m_cameraInfos[i]);
            } catch (Exception e) {
                e.printStackTrace();
                // A camera whose info cannot be read leaves a null entry in m_cameraInfos and is
                // never chosen as the back or front id.
                m_cameraInfos[i] = null;
                continue;
            }
            // The -1 check keeps the lowest-index camera of each facing, so back cameras at 0 and
            // 2 give m_backCameraId 0.
            if (m_backCameraId == -1 && m_cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                m_backCameraId = i;
            }
            if (m_frontCameraId == -1 && m_cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                m_frontCameraId = i;
            }
        }
    }

    public static synchronized PriCameraHolder instance() {
        if (s_instance == null) {
            s_instance = new PriCameraHolder();
        }
        return s_instance;
    }

    public int getNumberOfCameras() {
        return m_numberOfCameras;
    }

    public Camera.CameraInfo[] getCameraInfo() {
        return m_cameraInfos;
    }

    public int getBackCameraId() {
        return m_backCameraId;
    }

    public int getFrontCameraId() {
        return m_frontCameraId;
    }

    /**
     * An id outside the cameras gives the back camera (the front one without a back camera).
     */
    public int checkCameraId(int cameraId) {
        if (cameraId >= 0 && cameraId < m_numberOfCameras) {
            return cameraId;
        }
        // Yields -1 when neither facing was found, for example on a device with zero cameras.
        return m_backCameraId != -1 ? m_backCameraId : m_frontCameraId;
    }

    /**
     * Opens the camera, keeping it when it is already the open one. Returns false when it cannot
     * be opened.
     */
    public synchronized boolean open(int cameraId) {
        if (m_currentCamera != null && m_currentCameraId == cameraId) {
            return true;
        }
        // Releasing comes before the range check, so asking for an invalid id still closes the
        // current camera.
        release();
        if (cameraId < 0 || cameraId >= m_numberOfCameras) {
            return false;
        }
        m_currentCamera = Camera.open(cameraId);
        if (m_currentCamera == null) {
            return false;
        }
        // The id is set only after a successful open, so a failed open leaves the id at -1 as
        // release set it.
        m_currentCameraId = cameraId;
        return true;
    }

    public synchronized Camera getCurrentCamera() {
        return m_currentCamera;
    }

    public synchronized int getCurrentCameraId() {
        return m_currentCameraId;
    }

    public synchronized void release() {
        if (m_currentCamera != null) {
            m_currentCamera.release();
            m_currentCamera = null;
        }
        m_currentCameraId = -1;
    }
}
