package app.makeup3

import androidx.annotation.ColorInt
import androidx.palette.graphics.Palette

class PaletteColorFilter : Palette.Filter
{
    /**
     * @return true if we are allowed to use this color in the generated palette
     */
    override fun isAllowed(@ColorInt rgb: Int, hsl: FloatArray): Boolean {
        // Filter out fully transparent colors
        if (rgb.and(0xffffff.inv()) == 0) return false
        // Filter out whites
        val notWhite = rgb or -0x1000000 != -1
        // Filter out hues between 10 and 37 degrees with saturation up to 0.82
        val notDarkBrown = !(10.0f <= hsl[0] && hsl[0] <= 37.0f && hsl[1] <= 0.82f)

        // White is tested with alpha forced to opaque, so white at any alpha is rejected; a colour
        // must pass both tests.
        return notWhite && notDarkBrown
    }
}
