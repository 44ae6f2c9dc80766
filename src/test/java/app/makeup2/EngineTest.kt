/*
 * Drives the photo pipeline through the app's own suspending entry points on Robolectric with
 * native graphics, so Bitmap drawing, JPEG encoding and pixel reads are real. Each test writes a
 * generated JPEG to the cache directory with photo, runs an app call through await on the main
 * dispatcher, and checks sizes, face counts or pixel arrays. The xhdpi 360x640 dp configuration
 * makes the screen 720x1280 px, and its shorter side is the bound a loaded photo is fitted to.
 * Face detection yields a pair whose second part is the session that the style, filter and
 * background calls work on.
 */
package app.makeup2

import android.graphics.Bitmap
import android.graphics.Color
import app.makeup3.FaceDetector
import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterType
import com.jalsario.business.await
import com.jalsario.business.facePicture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The photo engine through the app's own entry points, on the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EngineTest {

    /** A JPEG: a face-like picture (skin oval, eyes, mouth on a blue ground) or one flat grey. */
    private fun photo(width: Int, height: Int, face: Boolean): String {
        // facePicture draws at exactly width x height, so the JPEG carries those dimensions before
        // any fitting.
        val bitmap = facePicture(width, height, face)
        val file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().cacheDir)
        // Quality 92. The stream is closed by use before the path is returned, so the file is
        // complete when the engine reads it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
        return file.path
    }

    /**
     * Turns the engine image into a Bitmap through resample2JavaBmp(null), then copies its ARGB
     * pixels row by row with a stride of the width, giving arrays that contentEquals can compare.
     */
    private fun RawImage.pixels(): IntArray {
        val bitmap = resample2JavaBmp(null)
        return IntArray(bitmap.width * bitmap.height).also {
            bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        }
    }

    /**
     * The !! fails the test if detection returns null. Callers destructure the result into a face
     * rectangle, which is null when no face is found, and the session.
     */
    private fun session(path: String) = await { FaceDetector(path).detectFace(true) }!!

    @Test
    fun aPhotoLoadsAtTheFittedSize() {
        // The shorter screen side (720 px) bounds both sides; 1000x800 shrinks by 1000/720.
        val image = await { createRawImage(photo(1000, 800, true)) }!!
        // 720 / 1000 = 0.72, so the height is 800 x 0.72 = 576, which keeps the 5:4 aspect.
        assertEquals(720, image.imageWidth())
        assertEquals(576, image.imageHeight())
        assertNull("a photo under 200 px is refused", await { createRawImage(photo(150, 300, true)) })
    }

    @Test
    fun aFaceIsFoundOnAPhotoAndNoneOnABlankImage() {
        val (rect, found) = session(photo(600, 800, true))
        assertNotNull(rect)
        assertEquals(1, found.faceCount)
        // The drawn oval spans 300 x 560 px of the 600 x 800 photo, so 60 px is only a loose lower
        // bound on the detected face.
        assertTrue(rect!!.width() > 60 && rect.height() > 60)
        val (none, blank) = session(photo(600, 800, false))
        // The flat grey picture has no face, so the rectangle is null, while the session still
        // exists with a count of 0.
        assertNull(none)
        assertEquals(0, blank.faceCount)
    }

    @Test
    fun aStyleChangesTheResult() {
        val (_, session) = session(photo(600, 800, true))
        val before = session.beforeImg.pixels()
        val style = File(STYLE).readBytes()
        // The style goes in as the file's bytes, and the result must differ from beforeImg in at
        // least one pixel.
        val after = await { applyStyle(style, null, session) }
        assertNotNull(after)
        assertFalse(before.contentEquals(after!!.pixels()))
    }

    @Test
    fun aFilterAndABackgroundMattingGiveNewImages() {
        val path = photo(600, 800, true)
        val (_, session) = session(path)
        val original = session.beforeImg
        // applyFilter is called on a null receiver with 100 and the second APLFilterType, and the
        // filtered image must differ from the original.
        val filtered = await { null.applyFilter(100, original, APLFilterType.values()[1]) }
        assertNotNull(filtered)
        assertFalse(original.pixels().contentEquals(filtered!!.pixels()))
        // Background replacement works on the whole session with a colour, and its result is
        // compared with the same original pixels.
        val background = await { changeBackground(session, Color.GREEN) }
        assertNotNull(background)
        assertFalse(original.pixels().contentEquals(background!!.pixels()))
    }

    @Test
    fun aDownloadedJpegTemplateKnowsItsSize() {
        // Unlike createRawImage, this path keeps the JPEG's own 300 x 200 size with no fitting to
        // the screen.
        val image = RawImage()
        assertTrue(image.readAssetFile(RuntimeEnvironment.getApplication().assets, photo(300, 200, true), 5, 0, 0))
        assertEquals(300, image.imageWidth())
        assertEquals(200, image.imageHeight())
    }

    /**
     * STYLE is resolved against the test's working directory.
     */
    companion object {
        /** A style file of the server stand-in's seed, the kind the app downloads. */
        const val STYLE = "stubs/server/files/styles/look_berry.mba"
    }
}
