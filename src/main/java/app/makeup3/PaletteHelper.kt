/*
 * Picks a single representative colour from a bitmap with an AndroidX Palette, suspending until
 * the asynchronous palette generation finishes.
 */
package app.makeup3

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target

class PaletteHelper {
    //颜色提取
    suspend fun getParseColor(bitmap: Bitmap, filter: Palette.Filter?, defaultColor: Int = Color.WHITE): Int {
        val paletteBuilder = Palette.Builder(bitmap)
        // A non-null filter replaces the builder's default filters instead of being added to them.
        if (filter != null) {
            paletteBuilder.clearFilters()
            paletteBuilder.addFilter(filter)
        }

        // Suspends until the generate callback resumes the coroutine; a null palette makes the
        // method return defaultColor.
        val palette = suspendCancellableCoroutine<Palette?> { cont ->
            paletteBuilder.generate(LoaderResultCallback(cont))
        }

        return if (palette != null) {
            // Targets are tried in a fixed order (vibrant, muted, light vibrant, light muted, dark
            // muted, dark vibrant), and the first result differing from defaultColor wins; a real
            // swatch equal to defaultColor counts as missing, so with the WHITE default a white
            // vibrant swatch falls through to MUTED.
            var color = palette.getColorForTarget(Target.VIBRANT, defaultColor)
            if (color == defaultColor) color = palette.getColorForTarget(Target.MUTED, defaultColor)
            if (color == defaultColor) color = palette.getColorForTarget(Target.LIGHT_VIBRANT, defaultColor)
            if (color == defaultColor) color = palette.getColorForTarget(Target.LIGHT_MUTED, defaultColor)
            if (color == defaultColor) color = palette.getColorForTarget(Target.DARK_MUTED, defaultColor)
            if (color == defaultColor) color = palette.getColorForTarget(Target.DARK_VIBRANT, defaultColor)
            color
        } else {
            defaultColor
        }
    }
}
