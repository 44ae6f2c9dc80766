package drawable

import android.view.OrientationEventListener
import com.jalsario.business.MakeupApp

/**
 * Follows how the device is held while the camera runs (enable() / disable()). [rotation] is the
 * device rotation snapped to 0, 90, 180 or 270 degrees, or -1 while it is unknown (lying flat);
 * [orientation] is the last known one (0 at first), which captures and recordings are rotated by.
 */
class OrientationListener : OrientationEventListener(MakeupApp.getApp()) {
    @JvmField
    var rotation: Int = -1

    @JvmField
    var orientation: Int = 0

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) {
            rotation = -1
            return
        }
        val snapped = ((degrees + 45) / 90 * 90) % 360
        rotation = snapped
        orientation = snapped
    }
}
