/*
 * Captures a still photo, runs it through a makeup image processor, writes the result to a
 * workspace file tagged with an EXIF orientation, and reports the path, or null, through the
 * callback. takePicture works out a rotation from the display and camera info, passes it to the
 * model, and then requests a capture with this object as the receiver. onJpegData checks the
 * bytes, does the processing and file writing on the IO dispatcher, then calls back on Main.
 * isCapturing makes takePicture ignore new requests until that result has been delivered.
 */
package app.makeup.helpers

import android.hardware.Camera
import android.view.Surface
import androidx.exifinterface.media.ExifInterface
import app.velbelix.BeautyShotProcessor
import app.velbelix.LiveMakeupProcessor
import app.velbelix.WorkspaceFiles
import app.makeup.timer.CameraHelper
import arcsoft.pssg.engineapi.CameraManager
import com.jalsario.business.common.ActivityTracker
import com.jalsario.business.common.AppCoroutineScope
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel
import drawable.MediaSaver
import drawable.OrientationListener
import error.ExifOrientationUtils
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles take picture capture and conversion.
 */
class LiveTakePictureHelper(
    val makeupModel: LiveMakeupModel,
    val orientationListener: OrientationListener,
    val transformer: LiveMakeupProcessor = BeautyShotProcessor(),
    val callBack: (String?) -> Unit
) : CameraManager.TakePictureCallback {

    /**
     * Set by takePicture and cleared only when onJpegData reports a result, whether that result is
     * null input or the processed path.
     */
    private var isCapturing = false

    fun takePicture() {
        if (isCapturing) return
        isCapturing = true

        val activity = ActivityTracker.getInstance().currentActivity!!
        val rotation = activity.windowManager.defaultDisplay.rotation
        // Converts the display's rotation constant to degrees, treating ROTATION_0 and any other
        // value as 0.
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val info = CameraHelper.getInstance().cameraInfo
        // Front camera, orientation 270, display at 0°: (270+0)%360=270, so 360-270=90. Back
        // camera, orientation 90, display at 90°: (90-90+360)%360=0.
        val mirror = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        makeupModel.updateMirror(mirror)
        // Passing this makes onShutter and onJpegData the receivers of the capture result.
        makeupModel.cameraManager.takePicture(this, null, orientationListener.orientation)
    }

    override fun onShutter() {}

    override fun onJpegData(data: ByteArray?, parameters: Camera.Parameters?) {
        // Missing bytes or parameters end the capture at once on the calling thread, with no file
        // written.
        if (data == null || parameters == null) {
            isCapturing = false
            callBack(null)
            return
        }
        // The picture size is read before the coroutine starts and gives the width and height
        // handed to the processor.
        val previewSize = parameters.pictureSize
        AppCoroutineScope.instance.launch(Dispatchers.IO) {
            val savedPath = previewSize.let { ps ->
                val angle = ExifOrientationUtils.getOrientation(data)
                val orientation = when (angle) {
                    90 -> ExifInterface.ORIENTATION_ROTATE_90
                    180 -> ExifInterface.ORIENTATION_ROTATE_180
                    270 -> ExifInterface.ORIENTATION_ROTATE_270
                    else -> ExifInterface.ORIENTATION_NORMAL
                }
                // A processor exception or a null result gives a null path, and no file is
                // created.
                val result = try { transformer.processImage(makeupModel, data, ps.width, ps.height) } catch (e: Exception) { null }
                if (result != null) {
                    // The name is a millisecond timestamp such as 20240101120000123, passed
                    // through MediaSaver's ensureImageExtension.
                    val name = "SmartCam_${with(MediaSaver) { SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(Calendar.getInstance().time).ensureImageExtension() }}"
                    val path = WorkspaceFiles.buildPath(name)
                    try {
                        FileOutputStream(path).buffered().use { it.write(result); it.flush() }
                        try {
                            // A failure to write the orientation tag is only printed, so the path
                            // is still returned.
                            ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
                        } catch (e: IOException) { e.printStackTrace() }
                        path
                    } catch (e: Exception) { null }
                } else null
            }
            // The callback runs before the flag is cleared, so a takePicture call made from inside
            // the callback is ignored.
            withContext(Dispatchers.Main) {
                callBack(savedPath)
                isCapturing = false
            }
        }
    }
}
