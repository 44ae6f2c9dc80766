/*
 * Robolectric tests of the live camera screens: makeup, styles, beauty and filter panels, photo
 * and video capture, look and product links, and makeup parsing from a photo. Top-level helpers
 * prepare the run. useCamera writes a synthetic face picture and points ShadowPictureCamera at it.
 * showFirstFrame reports the renderer's first frame, and startedActivity builds whatever activity
 * the last screen started. waitFor polls with settle, and View.tap clicks and settles. Each test
 * checks what reached the engine, read back as its style identity string or its filter behaviour.
 * Other checks cover which camera ShadowCamera last opened, toasts, and rows in the fake media
 * store.
 */
package com.jalsario.business.live

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.makeup.timer.CameraHelper
import app.makeup2.TemplateDownloadManager
import app.velbelix.MakeupStyleIdentity
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterEditItemType
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterIntensityBehavior
import com.jalsario.business.freshProcess
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.settle
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.edit.makeup.LiveMakeupMainFragment
import com.jalsario.business.edit.makeup.viewmodel.CameraEventForwarder
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.setup.SplashActivity
import com.jalsario.smartcam.R
import device.MediaStoreProvider
import engine.ShadowPictureCamera
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import com.jalsario.business.common.NavigationKt
import com.jalsario.business.common.PermissionRequestFragment
import com.jalsario.business.edit.fragments.BrandSeriesFragment
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.business.edit.fragments.ParseMakeupTakePhotoFragment
import com.jalsario.business.edit.fragments.ParseMakeupFragment
import com.jalsario.business.edit.fragments.LiveTakePhotoFragment
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** The camera is played by ShadowPictureCamera from a picture file; the renderer's first drawn frame by [showFirstFrame]. */
fun useCamera(picture: File) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    // A back camera with id 0 and a front one with id 1, so switching cameras flips between 0 and
    // 1.
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    val image = BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until 640) for (x in 0 until 480) {
        // Integer ellipse around (240, 300); at x = 240 the face spans y = 4 … 596, because (y -
        // 300)² must stay below 88000. At y = 300 it fills the whole 480-pixel row. The corner (0,
        // 0) gives 360 + 409 = 769, so it is background.
        val face = (x - 240) * (x - 240) / 160 + (y - 300) * (y - 300) / 220 < 400
        // The lips are a band inside the face, rows 400–430 and columns 200–280.
        val lips = face && y in 400..430 && x in 200..280
        // The skin value gains 0–6 in its low byte by row and the background 0–8 by column;
        // neither carries into the next byte.
        image.setRGB(x, y, if (lips) 0xB03040 else if (face) 0xE8B89A + (y % 7) else 0x304060 + (x % 9))
    }
    ImageIO.write(image, "jpg", picture)
    // The shadow camera reads the picture path from this system property.
    System.setProperty(ShadowPictureCamera.PROPERTY, picture.path)
}

/** The live renderer (engine) has drawn its first frame: what its GL view reports on a device. */
fun showFirstFrame(preview: LivePreviewViewModel) {
    // Fires the event the GL view would send after its first drawn frame, then lets the resulting
    // work run.
    CameraEventForwarder(preview).previewDataShowed()
    settle()
}

fun <T : FragmentActivity> startedActivity(from: android.app.Activity, type: Class<T>): T {
    // Takes, and so consumes, the next started intent, checking it names the expected class.
    val next = shadowOf(from).nextStartedActivity
    assertEquals(type.name, next.component!!.className)
    // Builds from that very intent so its extras reach the new activity.
    return Robolectric.buildActivity(type, next).setup().get().also { settle(1500) }
}

fun FragmentActivity.shownFragment() =
    supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()

fun waitFor(seconds: Int = 10, done: () -> Boolean) {
    // Five polls of 200 ms per second; the default 10 s gives at most 50 settles.
    var left = seconds * 5
    while (!done() && left-- > 0) settle(200)
    // done() is checked once more after the loop, so a condition met on the last settle still
    // passes.
    assertTrue("timed out", done())
}

fun View.tap(id: Int) {
    findViewById<View>(id).performClick()
    settle(2000)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPictureCamera::class])
class LiveCameraTest {
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
        MediaStoreProvider.install()
        // Each test gets a fresh face picture; aPhotoWithoutAFaceAsksForAnother replaces it with a
        // blank one.
        useCamera(File.createTempFile("face", ".jpg"))
    }

    @After
    fun tearDown() {
        // Cleared so the picture path does not carry over into later tests.
        System.clearProperty(ShadowPictureCamera.PROPERTY)
        server.stopServer()
    }

    private fun openLive(): LiveMakeupMainFragment {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        home.findViewById<View>(R.id.home_live).performClick()
        // The live card must start ContainerActivity, whose shown fragment is the live screen.
        return startedActivity(home, ContainerActivity::class.java).shownFragment() as LiveMakeupMainFragment
    }

    @Test
    fun aLipstickChosenOnTheLiveScreenReachesTheEngine() {
        val live = openLive()
        live.requireView().tap(R.id.live_main_makeup)
        val panel = live.currentBottomFragment!!.requireView()
        val items = panel.findViewById<RecyclerView>(R.id.live_makeup_bottom_styles)
        waitFor { items.childCount > 0 }
        // Four category titles sit above the list.
        assertEquals(4, panel.findViewById<RecyclerView>(R.id.fragment_feature_content_title).adapter!!.itemCount)
        assertEquals(4, items.adapter!!.itemCount) // the origin item, then the three lipsticks
        // Position 1 is the first lipstick, after the origin item.
        items.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(2000)
        val engine = live.previewModel.liveHelper.cameraManager.mirrorEngine()!!
        // The style identity's bytes read as text hold the applied look, including the part name
        // and its colour.
        val style = String((engine.curStyleIdentity as MakeupStyleIdentity).data)
        assertTrue(style, style.contains("\"Lipstick\"") && style.contains("#c02030"))
    }

    @Test
    fun theStylesBeautyAndFilterPanelsFillFromTheServerAndReachTheEngine() {
        val live = openLive()
        // Reported before the panels open, so their choices are applied to a running preview.
        showFirstFrame(live.previewModel)
        val screen = live.requireView()
        // Asks the engine for a new intensity behaviour on each call, so each read reflects the
        // current filter.
        fun filter() = live.previewModel.liveHelper.cameraManager.mirrorEngine()!!
            .createEditBehaviorWithType(APLFilterEditItemType.APLFilterEditItemIntensity) as APLFilterIntensityBehavior
        screen.tap(R.id.live_main_styles)
        var panel = live.currentBottomFragment!!.requireView()
        val styles = panel.findViewById<RecyclerView>(R.id.live_makeup_bottom_styles)
        waitFor { styles.childCount > 0 }
        assertEquals(5, styles.adapter!!.itemCount) // the origin item, then the four suits
        styles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(2000)
        assertTrue(engineStyle(live.previewModel).contains("#d0587e")) // suit_rose's look.mba
        // The filter's ordinal and intensity are compared as a pair, so a mismatch shows both
        // values.
        assertEquals(5 to 60, filter().filterType.ordinal to filter().intensityValue) // its filter.json at the suit's filter intensity
        panel.tap(R.id.live_makeup_dismiss)
        screen.tap(R.id.live_main_beauty)
        panel = live.currentBottomFragment!!.requireView()
        panel.findViewById<RecyclerView>(R.id.live_makeup_bottom_styles).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(1000) // the tap's style reaches the engine before the slider's
        panel.findViewById<StyledSeekBar>(R.id.seekBar).setProgressAndNotifyProgress(0) // no slimming
        // A slider at 0 still keeps Slim enabled, with intensity 0.
        assertTrue(engineStyle(live.previewModel).contains("\"Slim\":{\"Enable\":true,\"Intensity\":0}"))
        panel.findViewById<StyledSeekBar>(R.id.seekBar).setProgressAndNotifyProgress(30) // counted once
        assertTrue(engineStyle(live.previewModel).contains("\"Slim\":{\"Enable\":true,\"Intensity\":30}"))
        panel.tap(R.id.live_makeup_dismiss)
        screen.tap(R.id.live_main_filters)
        panel = live.currentBottomFragment!!.requireView()
        val filters = panel.findViewById<RecyclerView>(R.id.fragment_feature_content_items)
        waitFor { filters.childCount > 0 }
        assertEquals(2, panel.findViewById<RecyclerView>(R.id.fragment_feature_content_title).adapter!!.itemCount)
        filters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(2000)
        assertEquals(2 to 80, filter().filterType.ordinal to filter().intensityValue) // filter_2.zip at its item's intensity
        // Read before switching, so the expected id is the other of the two cameras set up in
        // useCamera.
        val shown = CameraHelper.getInstance().cameraId // the camera last used, kept from screen to screen
        screen.tap(R.id.titleRightImg)
        // With ids 0 and 1, 1 - shown is the other camera.
        assertEquals(1 - shown, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun aLivePhotoIsTakenAndSavedToTheGallery() {
        val live = openLive()
        showFirstFrame(live.previewModel)
        live.requireView().tap(R.id.live_main_take_photo)
        // The shutter opens a LeafActivity with the photo to save.
        val shown = startedActivity(live.requireActivity(), LeafActivity::class.java)
        shown.window.decorView.tap(R.id.livePhotoSaveBtn)
        settle(2000)
        assertEquals(shown.getString(R.string.saveSuccess), ShadowToast.getTextOfLatestToast())
        val rows = shown.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns.RELATIVE_PATH), null, null, null)!!
        // Checks the first image row's folder starts with DCIM/SmartCam.
        rows.use { assertTrue(it.moveToFirst() && it.getString(0).startsWith("DCIM/SmartCam")) }
    }

    @Test
    fun aLiveVideoIsRecordedAndSavedToTheGallery() {
        val live = openLive()
        showFirstFrame(live.previewModel)
        val screen = live.requireView()
        screen.tap(R.id.edit_take_video)
        screen.tap(R.id.live_main_take_photo) // the first tap only asks for the microphone
        // single() requires exactly one pending request that asks for RECORD_AUDIO.
        val ask = live.childFragmentManager.fragments.filterIsInstance<PermissionRequestFragment>()
            .single { it.permissions.contains(Manifest.permission.RECORD_AUDIO) }
        // -1 is PackageManager.PERMISSION_DENIED.
        ask.onRequestPermissionsResult(ask.requestCode, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(-1))
        // The asked flag is stored even though the microphone was refused.
        assertTrue(MmkvHelper.getBoolean("config_device", "isAudioPermissionAsked", false, null))
        // After the refusal recording has not started, so the timer stays hidden.
        assertEquals(View.INVISIBLE, live.videoRecordingTimer.visibility)
        screen.tap(R.id.live_main_take_photo)
        // The seconds label formatted with 0; a running recording must already show something
        // else.
        val zero = live.getString(R.string.live_second).format("0")
        assertTrue(live.videoRecordingTimer.isShown && live.videoRecordingTimer.text.toString() != zero)
        screen.tap(R.id.liveStopRecordingBtn)
        val shown = startedActivity(live.requireActivity(), LeafActivity::class.java)
        shown.window.decorView.tap(R.id.livePhotoSaveBtn)
        assertEquals(shown.getString(R.string.saveSuccess), ShadowToast.getTextOfLatestToast())
        val rows = shown.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!
        rows.use {
            // The file name has an eight-digit and a six-digit group and ends in .mp4.
            assertTrue(it.moveToFirst() && it.getString(1).startsWith("DCIM/SmartCam") && it.getString(2).matches(Regex("MI_VID_\\d{8}_\\d{6}\\.mp4")))
            val video = shown.contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getLong(0)))!!
            // Bytes 4–7 of an MP4 file are the type of its first box, "ftyp".
            assertEquals("ftyp", String(video.use { v -> v.readNBytes(8) }, 4, 4))
        }
    }

    private fun engineStyle(preview: LivePreviewViewModel): String {
        // Settles first so style updates still pending reach the engine before it is read.
        settle(1000)
        return String((preview.liveHelper.cameraManager.mirrorEngine()!!.curStyleIdentity as MakeupStyleIdentity).data)
    }

    @Test
    fun aLookUrlIsDownloadedWithItsTemplateAndAppliedOnTheFrontCamera() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        // Accepting the terms lets start-up continue past the splash.
        splash.supportFragmentManager.findFragmentByTag("termsOfServiceFragment")!!.requireView().tap(R.id.termsAgree)
        waitFor { shadowOf(splash).peekNextStartedActivity() != null } // start-up has read the config's template URL
        val home = startedActivity(splash, HomeActivity::class.java)
        // The look file is served by the test's content server.
        NavigationKt.openMbaPage(home, server.baseUrl() + "/files/styles/look_rose.mba")
        val page = startedActivity(home, ContainerActivity::class.java).shownFragment() as ParseMakeupTakePhotoFragment
        // A look opens on the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        showFirstFrame(page.previewModel)
        val style = engineStyle(page.previewModel)
        // The look's colour and its eye-shadow and brow templates must all reach the engine.
        assertTrue(style, style.contains("#d0587e") && style.contains("cn_shadow_upper01") && style.contains("brows_11"))
        for (file in listOf("brows_11.cng2", "brows_11.png")) // the brow template is not built in
            assertArrayEquals(URL(server.baseUrl() + "/files/templates/" + file).readBytes(),
                File(TemplateDownloadManager.templateDir, "eyebrow/" + file).readBytes())
        page.requireView().tap(R.id.take_photo_img) // with a look, the photo goes to the save screen
        assertEquals(LeafActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeniedCameraPermissionShowsItsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val live = openLive()
        val ask = live.childFragmentManager.fragments.filterIsInstance<PermissionRequestFragment>().single()
        // -1 is PackageManager.PERMISSION_DENIED.
        ask.onRequestPermissionsResult(ask.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        settle()
        assertEquals(live.getString(R.string.permission_camera_not_grant), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTryProductLinkLoadsTheSeriesAndAppliesTheChosenSku() {
        val link = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra("destinationIntent", Uri.parse("smartcam://app/tryproduct?pid=4102&sid=41"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        val series = startedActivity(home, LeafActivity::class.java).supportFragmentManager.fragments
            .single { it is BrandSeriesFragment } as BrandSeriesFragment
        val items = series.requireView().findViewById<RecyclerView>(R.id.live_makeup_bottom_styles)
        // Waits until the series' three SKUs are listed.
        waitFor { items.adapter?.itemCount == 3 }
        assertEquals("#02 粉调", series.titleText.text.toString()) // the SKU the link names
        showFirstFrame(series.previewModel)
        // The linked SKU's colour is applied once the first frame is shown.
        assertTrue(engineStyle(series.previewModel).contains("#e07090"))
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(2000)
        assertEquals("#01 正红", series.titleText.text.toString())
        val style = engineStyle(series.previewModel)
        // A tapped SKU is applied at intensity 70 with its colour.
        assertTrue(style, style.contains("\"Intensity\":70,\"Color\":\"#c02030\""))
        series.requireView().findViewById<StyledSeekBar>(R.id.seekBar).setProgressAndNotifyProgress(35) // slid to half
        settle(2000)
        assertTrue(engineStyle(series.previewModel).contains("\"Intensity\":35,\"Color\":\"#c02030\""))
        val camera = CameraHelper.getInstance().cameraId
        series.requireView().tap(R.id.titleRightImg)
        // Switching flips to the other camera id, as on the live screen.
        assertEquals(1 - camera, ShadowCamera.getLastOpenedCameraId())
        series.requireView().tap(R.id.live_makeup_bottom_styles_take_picture)
        val shown = startedActivity(series.requireActivity(), LeafActivity::class.java)
        // The take-picture button opens the live photo page as the leaf activity's only fragment.
        assertTrue(shown.supportFragmentManager.fragments.single() is LiveTakePhotoFragment)
    }

    @Test
    fun aSeriesTheServerDoesNotKnowShowsItsError() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Series 99 is one the server does not know.
        NavigationKt.openBrandSeries(home, "1", "99")
        startedActivity(home, LeafActivity::class.java)
        // The toast combines the server's NOT_FOUND value with its message.
        assertEquals("${ContentServer.NOT_FOUND}, no series 99", ShadowToast.getTextOfLatestToast())
    }

    /** Home's "makeup from a photo" card, then the back camera's shutter. */
    private fun photographForParsing(): Pair<FragmentActivity, ParseMakeupTakePhotoFragment> {
        // Builds a new home screen, opens the parse-from-photo card, and takes a photo with the
        // back camera.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        home.findViewById<View>(R.id.parseFromPhotoBg).performClick()
        val page = startedActivity(home, ContainerActivity::class.java)
        val camera = page.shownFragment() as ParseMakeupTakePhotoFragment
        // Parsing from a photo starts on the back camera, id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        showFirstFrame(camera.previewModel)
        camera.requireView().tap(R.id.take_photo_img)
        // Returns the container activity and the camera fragment, so tests can check when
        // navigation comes back to it.
        return page to camera
    }

    private fun FragmentActivity.destination() =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun aPhotosMakeupColoursBringAMatchingLookToTheFrontCamera() {
        val (page, camera) = photographForParsing()
        val parse = page.destination() as ParseMakeupFragment
        // Waits until parsing has produced the photo's colours.
        waitFor { parse.parseColor != null }
        val tags = parse.tagView
        val tryIt = parse.requireView().findViewById<View>(R.id.parse_makeup_try)
        tags.draw(Canvas(Bitmap.createBitmap(tags.width, tags.height, Bitmap.Config.ARGB_8888))) // places the tags
        // Clicks the centre of tag i's hit rectangle, which exists only after the draw above.
        fun tick(i: Int) = tags.hitRects[i]!!.run {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, centerX(), centerY(), 0))
        }
        (0..3).forEach(::tick) // all four start ticked
        // With every tag unticked there is nothing to try, so the button is disabled.
        assertFalse(tryIt.isEnabled)
        (0..3).forEach { tick(it); assertTrue(tryIt.isEnabled) }
        parse.requireView().tap(R.id.parse_makeup_try)
        // Trying the look returns to the same camera fragment instance.
        waitFor { page.destination() === camera }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        val style = engineStyle(camera.previewModel)
        // Keeps the low 24 bits as six lower-case hex digits; a lips value of 0xFFC02030 gives
        // "#c02030".
        val lips = "#%06x".format(parse.parseColor.lips and 0xffffff)
        assertTrue(style, style.contains(lips) && style.contains("\"Eyebrow\"") && style.contains("\"Foundation\""))
    }

    @Test
    fun aLookRequestThatFailsShowsTheNetworkError() {
        val (page, _) = photographForParsing()
        val parse = page.destination() as ParseMakeupFragment
        waitFor { parse.parseColor != null }
        // Stopping the server makes the look request fail.
        server.stop()
        parse.requireView().tap(R.id.parse_makeup_try)
        assertEquals(parse.getString(R.string.net_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPhotoWithoutAFaceAsksForAnother() {
        val blank = File.createTempFile("blank", ".jpg")
        ImageIO.write(BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", blank)
        // Points the camera at an all-black picture, so no face is found.
        System.setProperty(ShadowPictureCamera.PROPERTY, blank.path)
        val (page, camera) = photographForParsing()
        // Without a face the flow returns to the camera page.
        waitFor { page.destination() === camera }
        assertEquals("没有检测到妆容，请再拍一张照片", ShadowToast.getTextOfLatestToast())
    }
}
