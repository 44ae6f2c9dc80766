package app.makeup3

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import kotlinx.coroutines.suspendCancellableCoroutine
import w0.b_2
import w0.c_2
import w0.d_2

class PaletteHelper {
    //颜色提取
    suspend fun getParseColor(bitmap: Bitmap, filter: b_2.c_2?, defaultColor: Int = Color.WHITE): Int {
        val paletteBuilder = b_2.b_3(bitmap)
        // A non-null filter replaces all of the builder's filters rather than adding to them.
        if (filter != null) {
            paletteBuilder.f.clear()
            paletteBuilder.f.add(filter)
        }

        val palette = suspendCancellableCoroutine<b_2?> { cont ->
            c_2(paletteBuilder, LoaderResultCallback(cont)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                paletteBuilder.a
            )
        }

        return if (palette != null) {
            // Targets are tried in this fixed order. A result equal to defaultColor moves on to
            // the next target, so a swatch that really equals defaultColor also falls through.
            var color = palette.a(d_2.e, defaultColor)
            if (color == defaultColor) color = palette.a(d_2.h, defaultColor)
            if (color == defaultColor) color = palette.a(d_2.d, defaultColor)
            if (color == defaultColor) color = palette.a(d_2.g, defaultColor)
            if (color == defaultColor) color = palette.a(d_2.i, defaultColor)
            if (color == defaultColor) color = palette.a(d_2.f, defaultColor)
            color
        } else {
            // A null palette result yields defaultColor.
            defaultColor
        }
    }
}
