package app.makeup.helpers

import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.engineapi.MirrorEngine
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel
import drawable.OrientationListener

/**
 * The live camera's video-recording state: the preview [model] being recorded, the device
 * orientation source [sensorInfo], the rotation the recording was started with, and the file it
 * goes to. It listens to the engine's recorder for the recorded length.
 */
class MakeupPreviewState(
    @JvmField val model: LiveMakeupModel,
    @JvmField val sensorInfo: OrientationListener,
) : MirrorEngine.OnRecorderListener {
    /** The device rotation (0/90/180/270, or -1 unknown) when recording started. */
    @JvmField
    var sensorRotation: Int = -1

    /** The rotation passed to the recorder; bit 24 marks a front-camera recording. */
    @JvmField
    var recordingRotation: Int = 0

    /** The file being recorded, or null when no recording is running. */
    @JvmField
    var recordingPath: String? = null

    /** Recorded length in ms, as last reported by the engine. */
    @JvmField
    var recordedTime: Long = 0L

    override fun onRecorder(totalTime: Long, remainingTime: Long, rawImage: RawImage?) {
        recordedTime = totalTime
    }
}
