package app.makeup3

import android.graphics.Bitmap
import android.net.Uri

/**
 * What the filter/background panel has applied to the photo but not yet committed: kept until
 * Apply (which then adds a history step) or Cancel.
 */
sealed class PendingChoice {
    /** A solid background colour (0xRRGGBB). */
    data class ColorChoice(val color: Int) : PendingChoice()

    /** A background picture: its source url or path, the uri it was read from, and the image. */
    data class BackgroundImage(val url: String, val uri: Uri, val bitmap: Bitmap) : PendingChoice()

    /** A downloaded filter/background file: its server url, the local file uri, and the image. */
    data class FilterChoice(val fileUrl: String, val uri: Uri, val bitmap: Bitmap) : PendingChoice()
}
