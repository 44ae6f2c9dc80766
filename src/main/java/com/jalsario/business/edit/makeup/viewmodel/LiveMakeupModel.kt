/*
 * Runs a live camera preview that renders makeup through a GL view. Construction binds a
 * CameraManager to the view, requests a 640x480 preview and registers an inner listener that
 * handles each camera callback before forwarding it to the optional outer listener. Lifecycle
 * events drive the camera: resume starts the preview, pause stops it and destroy tears it down.
 * setMakeupStyle strips "Blemishes" from a style JSON in the background and passes the bytes to
 * both the template manager and the mirror engine.
 */
package com.jalsario.business.edit.makeup.viewmodel

import android.hardware.Camera
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.velbelix.MakeupConfigManager
import app.velbelix.MakeupStyleIdentity
import helpers.PreDrawListener
import app.makeup.timer.CameraHelper
import app.makeup2.TemplateDownloadManager
import arcsoft.aisg.selfextui.GLImageView
import arcsoft.pssg.engineapi.CameraManager
import com.jalsario.business.common.AppCoroutineScope
import drawable.OrientationListener
import kotlinx.coroutines.launch
import org.json.JSONObject

class LiveMakeupModel(private var cameraId: Int,
                      val glImageView: GLImageView,
                      val screenOrientationListener: OrientationListener,
                      private var listener: CameraManager.NotificationListener?):
    LifecycleObserver {

    /**
     * These start at the requested 640x480 and are replaced in previewDataShowed by the size the
     * camera actually reports.
     */
    @JvmField var previewWidth:Int = 640
    @JvmField var previewHeight:Int = 480

    @JvmField val cameraManager: CameraManager
    /**
     * Created on the first setMakeupStyle call and reused for every later style.
     */
    private val processorLazy: Lazy<TemplateDownloadManager> = lazy{
        TemplateDownloadManager()
    }

    /**
     * The target ratio is 720/1280 = 0.5625, compared with height/width of preview sizes;
     * targetWidth also caps preview height (below 720), and half of it (360) is the lower bound
     * when replacing a pick.
     */
    private val targetWidth = 720
    private val targetHeight = 1280

    /**
     * Inner so it can write the model's cameraId and preview size.
     */
    inner class CameraListener : CameraManager.NotificationListener {

        override fun cameraOpened(cameraId: Int) {
            // Stores the id actually opened, so resumeLiveMakeUp restarts this camera.
            this@LiveMakeupModel.cameraId = cameraId
            updateMirror(cameraId)

            listener?.cameraOpened(cameraId)
        }

        override fun cameraPreviewed() {
            listener?.cameraPreviewed()
        }

        override fun failedResult(type: CameraManager.NotificationListener.CameraFailedType?, errorCode: Int, detail: Int) {
            listener?.failedResult(type, errorCode, detail)
        }

        override fun cameraParamSetting() {
            val manager = cameraManager

            val parameters = manager.cameraParameters()
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            val supportedPreviewSizes = parameters.supportedPreviewSizes
            val supportedPictureSizes = parameters.supportedPictureSizes
            // Aspect ratios (height / width) offered as picture sizes
            val pictureSizeMap: HashMap<Float, Boolean> = HashMap(supportedPictureSizes.size)
            val size = supportedPictureSizes
            for (size1 in size) {
                // Keys are exact float ratios, so a preview size matches only if the division
                // gives the identical float; duplicate ratios collapse into one key.
                pictureSizeMap[size1.height.toFloat() / size1.width] = true
            }
            var previewSize: Camera.Size? = null
            var pictureSize: Camera.Size? = null
            val target = targetWidth.toFloat() / targetHeight
            var diff = 100f
            // Prefer a preview size near the target ratio that also exists as a picture ratio
            for (i in supportedPreviewSizes.indices) {
                if (supportedPreviewSizes[i].height < targetWidth) {
                    val tmp = supportedPreviewSizes[i].height.toFloat() / supportedPreviewSizes[i].width
                    if (previewSize == null) {
                        previewSize = supportedPreviewSizes[i]
                    } else {
                        val newDiff = Math.abs(target - tmp)
                        val contains = pictureSizeMap[tmp]
                        if (contains == true && newDiff < diff) {
                            if (targetWidth shr 1 < supportedPreviewSizes[i].height) {
                                previewSize = supportedPreviewSizes[i]
                                diff = newDiff
                            }
                        }
                    }
                }
            }
            // Fallback when every height is at least 720: it takes the first size, then stops at
            // the first later size that is shorter.
            if (previewSize == null) {
                for (i in supportedPreviewSizes.indices) {
                    if (previewSize == null) {
                        previewSize = supportedPreviewSizes[i]
                    } else if (previewSize.height > supportedPreviewSizes[i].height) {
                        previewSize = supportedPreviewSizes[i]
                        break
                    }
                }
            }
            if (previewSize != null) {
                // Largest picture size with the preview's aspect ratio, else the largest one
                val target1 = previewSize.width.toFloat() / previewSize.height.toFloat()
                val psize = parameters.supportedPictureSizes
                for (i in psize.indices) {
                    val pre = psize[i].width
                    val height = psize[i].height

                    val tmp = pre / height.toFloat()
                    if (tmp == target1) {
                        if (pictureSize == null) {
                            pictureSize = psize[i]
                        } else {
                            if (pictureSize.width < pre) {
                                pictureSize = psize[i]
                            }
                        }
                    }
                }
                // No picture size shares the preview's ratio, so the widest one overall is used.
                if (pictureSize == null) {
                    for (i in psize.indices) {
                        if (pictureSize == null) {
                            pictureSize = psize[i]
                        } else if (pictureSize.width < psize[i].width) {
                            pictureSize = psize[i]
                        }
                    }
                }
                parameters.setPreviewSize(previewSize.width, previewSize.height)
                parameters.setPictureSize(pictureSize!!.width, pictureSize.height)
            }
            manager.updateCameraParameters(0)
            manager.updateCameraParameters(0)
            // The outer listener hears of parameter setting only after the parameters have been
            // pushed to the camera.
            listener?.cameraParamSetting()
        }

        override fun previewDataShowed() {
            // If parameters or their preview size are null, the previous width and height are
            // kept.
            val bckPreviewSize = cameraManager.cameraParameters()?.previewSize
            if (bckPreviewSize != null) {
                previewWidth = bckPreviewSize.width
                previewHeight = bckPreviewSize.height
            }
            listener?.previewDataShowed()
        }

        override fun updateParamsResp(result: Int) {
            listener?.updateParamsResp(result)
        }

    }

    init {
        // CameraHelper gets the id before the manager exists. The listener is registered before
        // any preview starts, because startPreview only runs on resume or switch.
        CameraHelper.getInstance().cameraId = cameraId
        MakeupConfigManager.getInstance()
        cameraManager = CameraManager.createWith(glImageView, null)
        cameraManager.setDesiredPreviewSize(640, 480)
        cameraManager.setNotificationListener(CameraListener())
        glImageView.viewTreeObserver.addOnPreDrawListener(PreDrawListener(this))
    }

    /**
     * Any current id other than the back camera's switches to the back camera. Otherwise the front
     * camera is chosen.
     */
    fun switchCamera() {
        val cam = if (CameraHelper.getInstance().cameraId ==
            CameraHelper.getInstance().backCameraId) {
            CameraHelper.getInstance().frontCameraId
        } else {
            CameraHelper.getInstance().backCameraId
        }
        cameraManager.stopPreview(null)
        // The chosen id is stored in cameraId, and cameraOpened later overwrites it with the id
        // the camera reports.
        cameraManager.startPreview(cam.also { cameraId = it })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        screenOrientationListener.disable()
        cameraManager.stopPreview(null)
    }

    // Mirrors the engine output for the front-facing camera
    fun updateMirror(cameraId: Int) {
        // Only ids 0 and 1 update the mirror. Facing and orientation come from CameraHelper's
        // current camera info, and flipX is true only for a front-facing camera.
        if (cameraId == 0 ||
            cameraId == 1) {
            val cameraInfo = CameraHelper.getInstance().getCameraInfo()
            val flipX = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            cameraManager.mirrorEngine().setOrientation(flipX, cameraInfo.orientation)
        }
    }

    // Applies the style to the live engine without its blemish settings
    fun setMakeupStyle(byteArray: ByteArray) {
        // Runs in the app-wide scope, so it can finish after the caller is gone. An empty array
        // becomes an empty JSON object, while invalid JSON throws inside the coroutine.
        AppCoroutineScope.instance.launch {
            val mainJson: JSONObject
            if(byteArray.isEmpty()){
                mainJson = JSONObject()
            } else {
                mainJson = JSONObject(String(byteArray))
            }
            mainJson.remove("Blemishes")

            val styleByteArray = mainJson.toString().toByteArray()
            val templateManager = processorLazy.value
            templateManager.parseStyleAndCollect(styleByteArray)
            val engine = cameraManager.mirrorEngine()
            // If no mirror engine is available, the safe call skips applying the style, though the
            // template manager has already parsed it.
            engine?.setStyle(MakeupStyleIdentity(1, styleByteArray), true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        cameraManager.destroy()
        // Clearing the outer listener stops further callbacks from being forwarded after destroy.
        listener = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeLiveMakeUp(): Boolean {
        screenOrientationListener.enable()
        cameraManager.startPreview(cameraId)
        // Always returns true, whatever startPreview does.
        return true;
    }
}
