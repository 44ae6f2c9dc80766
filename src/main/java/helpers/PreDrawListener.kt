package helpers

import android.view.Surface
import android.view.ViewTreeObserver
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel

/**
 * Just before the live view first draws, tells the camera the display's rotation, then removes
 * itself.
 */
class PreDrawListener(private val model: LiveMakeupModel) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val view = model.glImageView
        view.viewTreeObserver.removeOnPreDrawListener(this)
        val degrees = when (view.display?.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        model.cameraManager.setCameraDisplayOrientation(degrees)
        return true
    }
}
