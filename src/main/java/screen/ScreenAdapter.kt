package screen

import android.app.Activity

/**
 * Screen-density adaptation: scales the activity's density so that [designWidthDp] spans the
 * screen's shorter side, in portrait and landscape alike. A width of 0 keeps the device's own
 * density.
 */
object ScreenAdapter {
    @JvmStatic
    fun adapt(activity: Activity, designWidthDp: Int) {
        if (designWidthDp <= 0) return
        val metrics = activity.resources.displayMetrics
        val density = minOf(metrics.widthPixels, metrics.heightPixels).toFloat() / designWidthDp
        metrics.density = density
        metrics.scaledDensity = density
        metrics.densityDpi = (density * 160).toInt()
    }
}
