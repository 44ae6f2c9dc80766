/*
 * Robolectric tests that drive the photo editor's magic brush, the save page and the photo picker
 * through real clicks and touch events. The tests then check pixels, stored preferences, started
 * intents and dialogs. setUp resets the process, starts a local content server, installs a fake
 * media store, clears the weak object cache and grants image permissions. tearDown stops the
 * server again. The brush helpers map picture coordinates through the preview's image-to-view
 * matrix, so a stroke lands on known picture pixels. pixels() reads the preview back as an
 * IntArray, and at() indexes that array by the same coordinates.
 */
package com.jalsario.business.edit

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.account.fragments.SettingFragment
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.fragments.ImageSaveSuccessFragment
import com.jalsario.business.edit.makeup.fragments.BottomMagicBrashFragment
import com.jalsario.business.edit.makeup.fragments.ColorPickerFragment
import com.jalsario.business.edit.makeup.fragments.FeatureSelectorFragment
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.edit.widgets.RectColorPickerView
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.business.freshProcess
import com.jalsario.business.current
import com.jalsario.business.settle
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.smartcam.R
import device.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.ContentServer

/** Photo tools: the magic brush, the save page's buttons, the picker's folders, video switch and permission. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhotoToolsTest {
    /**
     * Set in setUp and stopped in tearDown, so it is only valid while a test is running.
     */
    private lateinit var server: ContentServer
    /**
     * A getter, so each access asks Robolectric for the current test's application rather than
     * holding one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
        MediaStoreProvider.install()
        // Empties the cache's shared map so each test starts with no entries cached by a previous
        // one.
        WeakObjectCache.map.clear()
        // Granted up front so the picker and save flows don't stop at a permission request; the
        // permission test denies READ_MEDIA_IMAGES again itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stopServer()

    /** The list's item at [position], laid out on a phone-sized area. */
    private fun RecyclerView.item(position: Int): View {
        // An exact 720x1200 px measure and layout makes the RecyclerView bind its view holders; at
        // xhdpi this is 360x600 dp, the configured screen.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1200)
        // Only positions that fit in the 1200 px laid out are bound; a position further down
        // returns null and the !! throws.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps that item, or its view [child]. */
    private fun RecyclerView.tapItem(position: Int, wait: Long = 1000, child: Int = 0) {
        // child 0 means the whole item, because resource ids are never zero.
        val item = item(position)
        (if (child != 0) item.findViewById(child) else item).performClick()
        settle(wait)
    }

    /**
     * Row-major index into a picture of the given width; for example at(270, 350) reads this[350 *
     * 540 + 270] = this[189270]. The default width 540 is the brush picture's width for a 600x800
     * photo.
     */
    private fun IntArray.at(x: Int, y: Int, width: Int = 540) = this[y * width + x]

    // ---------------------------------------------------------------- magic brush

    /** The editor's filter list, then its magic brush. */
    private fun ContainerActivity.openBrush(): BottomMagicBrashFragment {
        // The editor may be showing another category, so if no view shows the magic brush label,
        // the category switch is tapped first.
        if (window.decorView.withText(getString(R.string.makeup_controller_magicBrash)) == null) tap(id = R.id.changeCategoryLayout)
        tap(R.string.makeup_controller_magicBrash, wait = 3000)
        // single() fails if the brush fragment is missing or present more than once.
        return (current() as FeatureSelectorFragment).childFragmentManager.fragments.filterIsInstance<BottomMagicBrashFragment>().single()
    }

    /**
     * The cast assumes the brush is hosted inside a FeatureSelectorFragment and fails otherwise.
     */
    private val BottomMagicBrashFragment.preview get() = (parentFragment as FeatureSelectorFragment).glImageView


    /** The brush page's picture, as its pixels (540x718 for a 600x800 photo). */
    private fun BottomMagicBrashFragment.pixels() = preview.RawImageObj().resample2JavaBmp(null)!!.pixels()

    /** A finger on the brush page from picture point (x, y0) down to (x, y1); a tap when y1 is y0. */
    private fun BottomMagicBrashFragment.stroke(x: Int, y0: Int, y1: Int = y0) {
        // Maps picture coordinates to view coordinates, so a stroke given in picture pixels hits
        // the same pixels that pixels() and at() read back.
        val matrix = preview.makeImg2ViewMatrix(null)
        // Every event of the stroke uses this one timestamp as both its down time and its event
        // time.
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, y: Int) {
            // mapPoints converts the two-element array in place into view coordinates.
            val point = floatArrayOf(x.toFloat(), y.toFloat()).also { matrix.mapPoints(it) }
            pathView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
        }
        send(MotionEvent.ACTION_DOWN, y0)
        // Ten moves at tenths of the distance; stroke(270, 200, 500) moves through y = 230, 260, …
        // 500, so the last move is also the up point.
        if (y1 != y0) (1..10).forEach { send(MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * it / 10) }
        send(MotionEvent.ACTION_UP, y1)
        settle()
    }

    @Test
    fun aBrushStrokeIsUndoneAndRedoneByTheBrushAndApplyPutsItOnThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val brush = activity.openBrush()
        val original = brush.pixels()
        brush.stroke(270, 200, 500)
        val painted = brush.pixels()
        // The stroke must change at least one pixel of the brush picture.
        assertFalse(original.contentEquals(painted))
        activity.tap(id = R.id.magicBrashUndo)
        assertArrayEquals(original, brush.pixels())
        // One stroke gives one undo step, so after undoing it undo is disabled.
        assertFalse(activity.findViewById<View>(R.id.magicBrashUndo).isEnabled)
        activity.tap(id = R.id.magicBrashRedo)
        assertArrayEquals(painted, brush.pixels())
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        // Applying carries the painted brush picture pixel for pixel onto the editor's shown
        // photo.
        assertArrayEquals(painted, activity.shown().pixels())
        // The applied brush result becomes a step in the editor's own history.
        assertTrue(activity.findViewById<View>(R.id.makeup_undo).isEnabled)
    }

    @Test
    fun anErasedStrokeLeavesThePictureAndApplyWithNothingPaintedAddsNoStep() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        activity.openBrush()
        activity.tap(id = R.id.fragment_feature_apply, wait = 3000)
        // Applying with nothing painted adds no editor step, so undo stays disabled.
        assertFalse(activity.findViewById<View>(R.id.makeup_undo).isEnabled)

        val brush = activity.openBrush()
        val original = brush.pixels()
        brush.stroke(270, 200, 500)
        activity.tap(id = R.id.magicBrashEraser)
        // INVISIBLE rather than GONE: in eraser mode the colour row keeps its space but is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.magicBrashOptionColors).visibility)
        brush.stroke(270, 200, 500)
        // Erasing along the same path removes the paint, so the picture equals the original again.
        assertArrayEquals(original, brush.pixels())
        // The erase does not clear the history: both strokes stay as undoable steps.
        assertTrue(activity.findViewById<View>(R.id.magicBrashUndo).isEnabled)
    }

    @Test
    fun thePaletteColourAndStrokeWidthAreKeptForNextTimeAndTheEyedropperTakesAColourFromThePhoto() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        var brush = activity.openBrush()
        activity.findViewById<RecyclerView>(R.id.magicBrashOptionColors).tapItem(5)
        brush.stroke(270, 200, 500)
        // (270, 350) lies halfway along the stroke, so it shows the palette colour at position 5.
        assertEquals(-1147477, brush.pixels().at(270, 350))
        activity.findViewById<StyledSeekBar>(R.id.magicBrashStrokeWidth).setProgressAndNotifyProgress(80)
        // Cancelling closes the brush; the colour and width set before it are expected back when
        // it reopens.
        activity.tap(id = R.id.fragment_feature_cancel, wait = 3000)

        brush = activity.openBrush()
        assertEquals(80, activity.findViewById<StyledSeekBar>(R.id.magicBrashStrokeWidth).getCurrentProgress())
        brush.stroke(300, 200, 500)
        assertEquals(-1147477, brush.pixels().at(300, 350))

        // The dye tool takes its colour from the tap that follows, here the photo pixel at (20,
        // 20).
        activity.tap(id = R.id.magicBrashDyeColor)
        brush.stroke(20, 20)
        activity.tap(id = R.id.magicBrashPaint)
        brush.stroke(240, 200, 500)
        val pixels = brush.pixels()
        assertEquals(pixels.at(20, 20), pixels.at(240, 350))
        // The picked colour is also what the colour view reports as current.
        assertEquals(pixels.at(20, 20), brush.colorParserView.currentColor)
    }

    @Test
    fun theCustomColourDialogKeepsTheSevenNewestColoursAndTheBrushPaintsTheChosenOne() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        val brush = activity.openBrush()
        activity.tap(id = R.id.magicBrashColorPanel)
        // The colour dialog is found by its fragment tag in the brush's parent fragment manager.
        val dialog = brush.parentFragmentManager.findFragmentByTag("colorPicker") as ColorPickerFragment
        val hues = dialog.requireView().findViewById<RectColorPickerView>(R.id.colorPickerView)
        // Each touch is a DOWN and an UP at the same point, both with time 0.
        fun touch(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            hues.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
        }
        // a hue on the top row, then full saturation in the square below it
        val added = (1..8).map {
            // Hues at 1/10 … 8/10 of the width along the top row give eight different picks.
            touch(hues.width * it / 10f, 10f)
            touch(hues.width - 20f, hues.height / 2f)
            dialog.requireView().findViewById<View>(R.id.colorPickerAddBg).performClick()
            // Records the colour each add stored, in the order added.
            dialog.colorIndicator.color
        }
        val saved = MmkvHelper.getString("colorOption", "recentUseColors", null, null)
        // The stored list holds the newest first and at most seven, joined by commas; of the eight
        // added, the first drops out.
        assertEquals(added.reversed().take(7).joinToString(","), saved)
        dialog.requireView().findViewById<View>(R.id.imgCloseColorPicker).performClick()
        settle()
        brush.stroke(270, 200, 500)
        // After the dialog closes, the brush paints with the colour added last.
        assertEquals(added.last(), brush.pixels().at(270, 350))
        assertEquals(added.last(), MmkvHelper.getInt("colorOption", "recentUsedColor", 0, null))
    }

    // ---------------------------------------------------------------- save page

    @Test
    fun theSavePageSharesThePhotoContinuesEditingAndFinishes() {
        galleryPhoto(600, 800)
        val activity = openEditor()
        // Saving opens the save-success page in the same activity.
        activity.tap(id = R.id.makeup_save, wait = 3000)
        val page = activity.current() as ImageSaveSuccessFragment
        activity.tap(id = R.id.shareBtn)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/*"), listOf(send.action, send.type))
        assertEquals(page.imageUri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // continuing with makeup starts a new pick and opens the editor on the filter list
        activity.tap(id = R.id.continueMakeupImageBg)
        val picker = activity.current() as PickPhotoFragment
        // Item 1 is the first photo, because item 0 is the camera tile.
        picker.gallery.tapItem(1, wait = 3000, child = R.id.iv_thumb)
        assertNotNull(activity.window.decorView.withText(activity.getString(R.string.makeup_controller_magicBrash)))
        activity.tap(id = R.id.makeup_save, wait = 3000)
        // The title's right text ends the flow and finishes the activity.
        activity.tap(id = R.id.titleRightText)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSavePageOfAMedicalEditOffersOnlyToContinueMedical() {
        galleryPhoto(600, 800)
        // The bundle extra with isMedicalCosme set marks this edit as medical.
        val activity = openEditor { putExtra("bundle", android.os.Bundle().apply { putBoolean("isMedicalCosme", true) }) }
        activity.tap(id = R.id.makeup_save, wait = 3000)
        // A medical edit hides the ordinary continue-makeup button.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.continueMakeupImageBg).visibility)
        activity.tap(id = R.id.continueMedical)
        (activity.current() as PickPhotoFragment).gallery.tapItem(1, wait = 3000, child = R.id.iv_thumb)
        // The new pick opens the editor on the medical skin category.
        assertNotNull(activity.window.decorView.withText(activity.getString(R.string.hospital_makeup_skin)))
    }

    // ---------------------------------------------------------------- picker and camera tile

    /** A gallery row (a picture, or a video in the video [collection]) in the folder [path]. */
    private fun addMedia(collection: Uri, path: String, mime: String = "image/jpeg") {
        // The nanoTime display name keeps repeated rows in the same folder distinct.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "item${System.nanoTime()}")
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            // RELATIVE_PATH decides the folder; the popup names folders by their last segment,
            // such as Camera and Screenshots.
            put(MediaStore.MediaColumns.RELATIVE_PATH, path)
        }
        app.contentResolver.insert(collection, values)
    }

    private fun openPicker(): ContainerActivity {
        // Category 0 opens the activity on the photo picker, as the tests below assert.
        val intent = Intent(app, ContainerActivity::class.java).putExtra("MakeupCategory", 0)
        return Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get().also { settle(1500) }
    }

    @Test
    fun theCameraTileTakesAPictureThatOpensInTheEditor() {
        // Camera permission is granted only here, since the camera tile needs it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        galleryPhoto(600, 800)
        val activity = openPicker()
        (activity.current() as PickPhotoFragment).gallery.tapItem(0)
        // The tile starts the capture intent for a result.
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // the camera app writes its picture to the given uri, then answers OK
        val picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }
        // Writes the JPEG to the EXTRA_OUTPUT uri, as a camera app would.
        app.contentResolver.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            picture.compress(Bitmap.CompressFormat.JPEG, 92, it)
        }
        // The result intent is empty, so the app must read the picture from the uri it passed.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent())
        settle(3000)
        val shown = activity.shown()
        val centre = shown.getPixel(shown.width / 2, shown.height / 2)
        // JPEG is lossy, so each channel of the centre pixel may differ from (200, 40, 40) by at
        // most 6.
        val off = listOf(Color.red(centre) - 200, Color.green(centre) - 40, Color.blue(centre) - 40)
        assertTrue("centre ${Integer.toHexString(centre)}", off.all { Math.abs(it) <= 6 })
    }

    @Test
    fun aFolderChosenInThePopupFiltersTheGrid() {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera")
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots")
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera")
        val activity = openPicker()
        val picker = activity.current() as PickPhotoFragment
        // The camera tile always comes first, ahead of the photos.
        assertEquals(4, picker.gallery.adapter!!.itemCount) // the camera tile and 3 pictures
        activity.tap(id = R.id.title_layout)
        val popup = picker.dropDownWindow!!
        assertTrue(popup.isShowing)
        val folders = popup.folderList
        val names = (0..1).map { folders.item(it).findViewById<TextView>(R.id.tv_folder_name).text.toString() }
        // Sorted because the popup's folder order is not checked.
        assertEquals(listOf("Camera", "Screenshots"), names.sorted())
        folders.tapItem(names.indexOf("Screenshots"))
        assertEquals("Screenshots", picker.titleText.text.toString())
        // Two items: the camera tile and the one screenshot.
        assertEquals(2, picker.gallery.adapter!!.itemCount)
    }

    @Test
    fun feedbacksPickerSwitchesToVideosAndReturnsThePickedOne() {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera")
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "video/mp4")
        // Builds and settles each LeafActivity from the intent the previous screen started.
        fun next(intent: Intent) = Robolectric.buildActivity(LeafActivity::class.java, intent).setup().get().also { settle(1500) }
        val settings = next(Intent(app, LeafActivity::class.java).putExtra("keyFragmentName", SettingFragment::class.java.name))
        settings.findViewById<View>(R.id.feedback).performClick()
        val feedback = next(shadowOf(settings).nextStartedActivity)
        feedback.findViewById<View>(R.id.feedbackImage1).performClick()
        // The feedback image slot starts the picker for a result.
        val picker = next(shadowOf(feedback).nextStartedActivityForResult.intent)
        val page = picker.supportFragmentManager.findFragmentById(R.id.idForFragmentContainer) as PickPhotoFragment
        val switch = picker.findViewById<TextView>(R.id.titleRightText)
        // Image mode: the tile and the one picture; the video is not listed.
        assertEquals(2, page.gallery.adapter!!.itemCount) // the camera tile and the picture
        assertEquals(picker.getString(R.string.type_video), switch.text.toString())
        switch.performClick()
        settle(1500)
        assertEquals(picker.getString(R.string.type_image), switch.text.toString())
        assertEquals(picker.getString(R.string.ip_all_videos), page.titleText.text.toString())
        // Video mode shows only the video and no camera tile.
        assertEquals(1, page.gallery.adapter!!.itemCount)
        page.gallery.tapItem(0, child = R.id.iv_thumb)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picked item's mime type and content uri go back in the result intent.
        assertEquals("video/mp4", result.getStringExtra("mimeType"))
        assertTrue(result.data.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()))
    }

    @Test
    fun aPermanentlyDeniedGalleryPermissionShowsTheSettingsAlert() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openPicker()
        // Opening the picker without the permission requests READ_MEDIA_IMAGES.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        // The denial is delivered directly, without a rationale flag set, unlike the camera
        // permission test.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.storage_permission_tip), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Clears earlier starts so the next started activity is the one the alert's button
        // launches.
        shadowOf(activity).clearNextStartedActivities()
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page opens for this app's own package.
        assertEquals("package:" + activity.packageName, settings.dataString)
        assertTrue(activity.isFinishing)
    }
}
