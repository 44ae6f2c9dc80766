/*
 * Exercises photo editing under Robolectric with native graphics. Face-like or flat pictures are
 * written into the media store, the picker opens the newest one, and tests drive features,
 * sliders, undo and redo, saving and cancelling by tapping views and then settling. Images are
 * compared as pixel arrays, read either from the editor's shown bitmap or from the
 * EditSessionState cached as photoMakeupContext, which the open feature renders into. setUp
 * prepares each test by resetting the process, starting the server, installing the media store
 * provider, emptying that cache and granting image, storage and camera permissions, all before any
 * screen is built.
 */
package com.jalsario.business.edit

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.provider.MediaStore
import android.widget.TextView
import com.jalsario.business.common.WeakObjectCache
import app.makeup3.EditSessionState
import app.makeup.ui.MakeupItemAdapter
import com.jalsario.business.edit.fragments.ImageSaveSuccessFragment
import com.jalsario.business.edit.makeup.fragments.FeatureSelectorFragment
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainFragment
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.edit.widgets.ColorIndicatorViews
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.business.current
import com.jalsario.business.facePicture
import com.jalsario.business.freshProcess
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.settle
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.smartcam.R
import device.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import server.ContentServer
import java.io.File

/** A JPEG put into the gallery: a face-like picture (skin oval, eyes, mouth) or one flat grey. */
internal fun galleryPhoto(width: Int, height: Int, face: Boolean = true): Uri {
    // Every call overwrites the same cache file, photo.jpg, at JPEG quality 92 before handing it
    // to addPicture.
    val bitmap = facePicture(width, height, face)
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
    return MediaStoreProvider.addPicture(file)
}

/** Home's photo entry, then a tap on the newest gallery picture; returns the editor. */
internal fun openEditor(extras: Intent.() -> Unit = {}): ContainerActivity {
    // extras runs after MakeupCategory 0 is put, so a caller can replace it; the first test swaps
    // in home's extras with replaceExtras.
    val intent = Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java)
        .putExtra("MakeupCategory", 0).apply(extras)
    val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
    settle(1500)
    val picker = activity.current()
    assertTrue("picker shows: $picker", picker is PickPhotoFragment)
    val grid = picker!!.requireView().findViewById<RecyclerView>(R.id.gallery)
    // The grid is measured and laid out at 720×1200 by hand so that its view holders exist.
    // Position 0 is the camera tile, as the deletion test's counts show, so position 1 is the
    // picture.
    grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
    grid.layout(0, 0, 720, 1200)
    grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_thumb).performClick()
    settle(3000)
    return activity
}

/**
 * Throws ClassCastException whenever the current fragment is not the editor, for example while the
 * picker is still showing.
 */
internal fun ContainerActivity.editor() = current() as PhotoMakeupMainFragment

/**
 * The photo as the editor shows it: the bitmap of the image view's BitmapDrawable, which the undo
 * and redo checks compare.
 */
internal fun ContainerActivity.shown(): Bitmap =
    ((editor().glImageView.drawable as BitmapDrawable).bitmap)

/**
 * Views that are not shown, and everything under them, are skipped, so a label in a hidden panel
 * or an unlaid list row is never matched.
 */
internal fun View.withText(text: String): View? = when {
    !isShown -> null
    this is TextView && getText().toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Taps the view showing [text] (its clickable parent), or the view [id]. */
internal fun ContainerActivity.tap(text: Int = 0, id: Int = 0, wait: Long = 2000) {
    // text is a string resource id resolved with getString, and a nonzero id takes precedence. The
    // loop climbs from the matched label to its first clickable ancestor; if none is clickable,
    // the cast of the window root's non-View parent throws.
    var view = if (id != 0) findViewById(id) else window.decorView.withText(getString(text))!!
    while (!view.isClickable) view = view.parent as View
    view.performClick()
    settle(wait)
}

/**
 * ARGB ints row by row, width × height of them; a 600×800 photo gives 480000.
 */
internal fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

/** Photo editing: pick from the gallery, edit, undo, save, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhotoEditTest {
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
        MediaStoreProvider.install()
        // Emptied so featureImage can only find the session this test's editor stores.
        WeakObjectCache.map.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
        )
    }

    @After
    fun tearDown() = server.stopServer()

    @Test
    fun aPickedGalleryPhotoOpensInTheEditor() {
        galleryPhoto(600, 800)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        home.findViewById<View>(R.id.home_photo).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, started.component!!.className)
        val activity = openEditor { replaceExtras(started) }
        val editor = activity.editor()
        assertNotNull(editor.glImageView.drawable)
        assertFalse(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
        assertFalse(activity.findViewById<View>(R.id.makeup_redo).isEnabled)
    }

    @Test
    fun aPhotoUnder200PxLeavesTheEditor() {
        // The 150 px width is below 200, and the editor is expected to be finishing right after
        // the pick.
        galleryPhoto(150, 300)
        assertTrue(openEditor().isFinishing)
    }

    @Test
    fun aPictureDeletedFromTheGalleryLeavesThePickerWhenItReturns() {
        val picture = galleryPhoto(600, 800)
        val intent = Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java).putExtra("MakeupCategory", 0)
        val picker = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup()
        settle(1500)
        val grid = picker.get().findViewById<RecyclerView>(R.id.gallery)
        assertEquals("the camera tile and the picture", 2, grid.adapter!!.itemCount)
        picker.pause().stop()
        picker.get().contentResolver.delete(picture, null, null)
        picker.restart().resume()
        settle(1500)
        assertEquals("the camera tile alone", 1, grid.adapter!!.itemCount)
    }

    /** Taps the item at [position] of the list [id]. */
    private fun ContainerActivity.tapItem(id: Int, position: Int, wait: Long = 3000) {
        // The holder must already be laid out: findViewHolderForAdapterPosition returns null
        // otherwise, and !! throws.
        findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle(wait)
    }


    /** The same picture, up to the JPEG the history keeps its frames in: mean channel difference under 2. */
    private fun assertSameImage(expected: IntArray, actual: IntArray) {
        assertEquals(expected.size, actual.size)
        val diff = expected.indices.sumOf { i ->
            (0..16 step 8).sumOf { Math.abs((expected[i] shr it and 0xFF) - (actual[i] shr it and 0xFF)).toLong() }
        }
        assertTrue("mean difference ${diff / (3.0 * expected.size)}", diff < 2 * 3L * expected.size)
    }

    /** Opens a feature from the editor's bottom list, picks its item, applies it. */
    private fun ContainerActivity.applyFeature(name: Int, item: Int) {
        tap(name, wait = 3000)
        tapItem(R.id.fragment_feature_content_items, item)
        tap(id = R.id.fragment_feature_apply, wait = 3000)
    }

    /** A finger put on, moved in place on, or lifted from the view, then a wait. */
    private fun View.touch(action: Int, wait: Long = 2000) {
        // Down time and event time are the same, and every event is at (20, 20), so down, move and
        // up all land on one point of the view.
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20f, 20f, 0))
        settle(wait)
    }

    private fun ContainerActivity.slide(progress: Int) {
        // Progress is set on the seek bar itself rather than by a drag; the 3 s settle lets the
        // preview redraw before it is read.
        findViewById<StyledSeekBar>(R.id.seekBar).setProgressAndNotifyProgress(progress)
        settle(3000)
    }

    /** The image the open feature works on. */
    private fun featureImage() =
        (WeakObjectCache.map["photoMakeupContext"] as EditSessionState).featureSelectShareImage.resample2JavaBmp(Bitmap.Config.ARGB_8888).pixels()

    @Test
    fun aMakeupFromTheServerChangesThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(R.string.makeup_controller_features, wait = 3000)
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        val lipstick = featureImage()
        assertFalse(before.contentEquals(lipstick))
        activity.slide(20)
        assertFalse(lipstick.contentEquals(featureImage()))
        // Brows come in colour variants (ColorArrays.json): a chip recolours them.
        activity.tapItem(R.id.fragment_feature_content_title, 1)
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        val brows = featureImage()
        val chips = activity.findViewById<ColorIndicatorViews>(R.id.colorIndicator)
        assertEquals(View.VISIBLE, chips.visibility)
        // The tap lands on the centre of the third chip: two whole chips of 2 radii each, half of
        // the third, and two gaps give 5 radii plus 2 spacings. That is why selectedIndex must
        // become 2.
        val y = chips.cellRadius * 5 + chips.itemSpacing * 2
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { chips.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, y, 0)) }
        settle(3000)
        assertEquals(2, chips.selectedIndex)
        assertFalse(brows.contentEquals(featureImage()))
        // the chip is kept for the brows when their category comes back
        activity.tapItem(R.id.fragment_feature_content_title, 0)
        activity.tapItem(R.id.fragment_feature_content_title, 1)
        assertEquals(2, chips.selectedIndex)
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        assertFalse(before.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aFilterChangesThePhotoAndUndoRedoReturnTheSameImages() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(id = R.id.changeCategoryLayout)
        activity.tap(R.string.live_filter, wait = 3000)
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        val chosen = featureImage()
        // The slider sets the filter's strength; "origin" goes back to the unfiltered photo.
        activity.slide(30)
        assertFalse(chosen.contentEquals(featureImage()))
        activity.tap(id = R.id.fragment_feature_origin)
        // The origin button restores the exact pre-filter pixels, so contentEquals is used here
        // and not the tolerant comparison.
        assertTrue(before.contentEquals(featureImage()))
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        val filtered = activity.shown().pixels()
        assertFalse(before.contentEquals(filtered))
        // Holding the photo shows the original until the finger lifts.
        val photo = activity.editor().glImageView
        photo.touch(MotionEvent.ACTION_DOWN)
        // Shown images from here on come through the history's JPEG frames, so only near-equality
        // is asserted.
        assertSameImage(before, activity.shown().pixels())
        photo.touch(MotionEvent.ACTION_UP)
        assertSameImage(filtered, activity.shown().pixels())
        activity.tap(id = R.id.makeup_undo)
        assertSameImage(before, activity.shown().pixels())
        // With a single applied step, undoing it leaves nothing to undo and enables redo; redoing
        // it then leaves nothing to redo.
        assertFalse(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
        assertTrue(activity.findViewById<View>(R.id.makeup_redo).isEnabled)
        activity.tap(id = R.id.makeup_redo)
        assertSameImage(filtered, activity.shown().pixels())
        assertFalse(activity.findViewById<View>(R.id.makeup_redo).isEnabled)
    }

    @Test
    fun aSavedPhotoIsInTheGalleryUnderDcimSmartCam() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val save = activity.findViewById<View>(R.id.makeup_save)
        save.performClick()
        assertFalse("a second tap would save again", save.isEnabled)
        settle(3000)
        assertTrue(activity.current() is ImageSaveSuccessFragment)
        val resolver = activity.contentResolver
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("_display_name"), "relative_path='DCIM/SmartCam/'", null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertTrue(it.getString(0).startsWith("SmartCam_"))
        }
    }

    @Test
    fun aMedicalFeatureOnAFacelessPhotoShowsNoFace() {
        galleryPhoto(600, 800, face = false)
        val activity = openEditor { putExtra("bundle", android.os.Bundle().apply { putBoolean("isMedicalCosme", true) }) }
        activity.tap(R.string.hospital_makeup_skin)
        assertEquals(activity.getString(R.string.dialog_no_face_title), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.current() is PhotoMakeupMainFragment)
    }

    @Test
    fun aSolidBackgroundChangesThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(id = R.id.changeCategoryLayout)
        activity.applyFeature(R.string.makeup_controller_background, 2)
        assertFalse(before.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aServerBackgroundThenAnAlbumPictureAddedThroughThePickerBecomeTheBackground() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(id = R.id.changeCategoryLayout)
        activity.tap(R.string.makeup_controller_background, wait = 3000)
        // Categories: solid colours, the album, then the server's list.
        activity.tapItem(R.id.fragment_feature_content_title, 2)
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        val server = featureImage()
        assertFalse(before.contentEquals(server))
        // The album's "add" tile opens the picker; the picked picture comes back selected as the background.
        activity.tapItem(R.id.fragment_feature_content_title, 1)
        activity.tapItem(R.id.fragment_feature_content_items, 1)
        val picker = activity.current() as PickPhotoFragment
        // Position 1 again, since position 0 of the picker is the camera tile.
        picker.gallery.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_thumb).performClick()
        settle(3000)
        assertTrue(activity.current() is FeatureSelectorFragment)
        val album = activity.findViewById<RecyclerView>(R.id.fragment_feature_content_items).adapter as MakeupItemAdapter
        // The album's selected item holds the picked Uri's last path segment as its thumbUrl, so
        // the new picture is what became selected.
        assertEquals(Uri.parse(picker.resultUri).lastPathSegment, album.items[album.selectedPosition].thumbUrl)
        val picked = featureImage()
        assertFalse(server.contentEquals(picked))
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        // Compared exactly: the applied background shows the same pixels as its preview.
        assertTrue(picked.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aBeautySliderChangesThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        // The list is scrolled first so that the skin-soft entry is laid out and shown, because
        // withText skips views that are not.
        activity.findViewById<RecyclerView>(R.id.makeup_controller_category).scrollToPosition(4)
        settle()
        activity.tap(R.string.makeup_controller_skin_soft, wait = 3000)
        activity.slide(80)
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        assertFalse(before.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aOneStepSuitChangesThePhotoAndItsSliderChangesItAgain() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(R.string.makeup_controller_one_step, wait = 3000)
        // A longer wait, since suits are downloaded before they preview; the next test shows what
        // happens when that download fails.
        activity.tapItem(R.id.fragment_feature_content_items, 1, wait = 5000)
        val suit = featureImage()
        assertFalse(before.contentEquals(suit))
        activity.slide(10)
        assertFalse(suit.contentEquals(featureImage()))
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        assertFalse(before.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aSuitThatCannotBeDownloadedShowsAToast() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        activity.tap(R.string.makeup_controller_one_step, wait = 3000)
        // Stopping the server before the tap makes item 2's download fail, which shows the
        // download-failed toast.
        server.stop()
        activity.tapItem(R.id.fragment_feature_content_items, 2)
        assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFaceShapeToolChangesThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val before = activity.shown().pixels()
        activity.tap(R.string.makeup_controller_face_rect, wait = 3000)
        activity.tap(id = R.id.fragment_feature_apply)
        // Nothing changed: no step to undo.
        assertFalse(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
        activity.tap(R.string.makeup_controller_face_rect, wait = 3000)
        // Choosing item 0 and sliding to 80 makes a real change, so this apply does add a step to
        // undo.
        activity.tapItem(R.id.fragment_feature_content_items, 0, wait = 1000)
        activity.slide(80)
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        assertFalse(before.contentEquals(activity.shown().pixels()))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun aMedicalApplyAddsAStepAndCancelKeepsThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor { putExtra("bundle", android.os.Bundle().apply { putBoolean("isMedicalCosme", true) }) }
        val before = activity.shown().pixels()
        activity.tap(R.string.hospital_makeup_skin, wait = 3000)
        activity.tapItem(R.id.fragment_feature_content_items, 0, wait = 1000)
        activity.slide(80)
        // Holding the feature's image shows the photo as it was before the feature.
        val selector = activity.current() as FeatureSelectorFragment
        // Reads the image the selector's own view holds. While the finger is down it must equal
        // the original photo, and after release it must equal the feature's working image.
        val shownThere = { selector.glImageView.RawImageObj().resample2JavaBmp(Bitmap.Config.ARGB_8888).pixels() }
        selector.longPressView.touch(MotionEvent.ACTION_DOWN)
        // A move at the same point keeps the finger down between the down and the up.
        selector.longPressView.touch(MotionEvent.ACTION_MOVE)
        assertTrue(before.contentEquals(shownThere()))
        selector.longPressView.touch(MotionEvent.ACTION_UP)
        assertTrue(featureImage().contentEquals(shownThere()))
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        val applied = activity.shown().pixels()
        assertFalse(before.contentEquals(applied))
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
        activity.tap(R.string.hospital_makeup_face, wait = 3000)
        activity.tapItem(R.id.fragment_feature_content_items, 0, wait = 1000)
        activity.slide(80)
        // Cancel drops the face change: the editor comes back showing exactly the pixels of the
        // skin step applied before.
        activity.tap(id = R.id.fragment_feature_cancel, wait = 3000)
        assertTrue(activity.current() is PhotoMakeupMainFragment)
        assertTrue(applied.contentEquals(activity.shown().pixels()))
    }
}
