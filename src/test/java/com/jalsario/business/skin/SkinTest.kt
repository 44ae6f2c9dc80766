/*
 * Drives the skin screen under Robolectric against a content server that is started fresh for each
 * test. setUp registers a back and a front camera and grants the camera permission before any
 * screen opens. detectAndOpenReport then feeds synthetic preview frames to whatever camera the
 * engine has open until an analysis appears, and moves on to the report. The tests build on that
 * path to check what the report shows, and how many reports the server holds after saving,
 * reopening from history or recreating. A last test checks what a logged-out user sees on leaving
 * the report.
 */
package com.jalsario.business.skin

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import androidx.fragment.app.*
import androidx.recyclerview.widget.RecyclerView
import app.json.GsonProvider
import app.session.UserSessionManager
import com.jalsario.business.*
import com.jalsario.business.account.User
import com.jalsario.business.common.Result
import com.jalsario.business.current
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.skin.fragments.*
import com.jalsario.business.skin.views.SkinTextureView
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import org.json.JSONObject
import java.util.Calendar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.ContentServer

/** Logs [phone] in through the server stand-in's sign-in and the app's session. */
fun ContentServer.logIn(phone: String): User = await {
    // Only the login response becomes the value of await. If it is not a Result.Success, the cast
    // below throws and the test fails before any session is set. The code for the login is read
    // through smsCode only after sendCode has returned.
    HttpRequest(baseUrl() + "/account/sendCode").addParam("phone", phone).getRawResponse()
    HttpRequest(baseUrl() + "/account/login").addParam("phone", phone).addParam("phoneCode", smsCode(phone)).getRawResponse()
}.let { GsonProvider.gson.fromJson(JSONObject((it as Result.Success).data).getString("data"), User::class.java) }
    .also { UserSessionManager.login(it) }

/** The skin test: the live analysis, its report (saved when logged in) and the history. */
@RunWith(RobolectricTestRunner::class)
class SkinTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so saved reports do not carry over between
     * tests.
     */
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
        // Setting facing to the id works because the platform's back and front facing constants
        // are 0 and 1.
        for (id in 0..1) ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id }) // back, front
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = server.stopServer()

    private fun skinScreen(): ContainerActivity = Robolectric.buildActivity(ContainerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java).putExtra("MakeupCategory", 3)
    ).setup().get().also { settle() }

    /** A 640x480 NV21 camera frame: a gradient, so the face stand-in finds a face. */
    private fun frame(): ByteArray = ByteArray(640 * 480 * 3 / 2) { i -> if (i < 640 * 480) (i % 640 / 3).toByte() else 128.toByte() }

    /** The camera the engine's (package-private) camera holder has open. */
    private fun openCamera(): Camera? = Class.forName("arcsoft.pssg.engineapi.PriCameraHolder").let { c ->
        val holder = c.getMethod("instance").apply { isAccessible = true }.invoke(null)
        // getCurrentCamera returns null before the detection has opened a camera, and callers then
        // skip that frame. isAccessible is needed because the holder class is not public.
        c.getMethod("getCurrentCamera").apply { isAccessible = true }.invoke(holder) as Camera?
    }

    /** Welcome page → detection, the camera giving frames → the report; gives the screen and the detection. */
    private fun detectAndOpenReport(): Pair<ContainerActivity, SkinDetect> {
        val screen = skinScreen()
        screen.findViewById<View>(R.id.skinDetectNow).performClick()
        settle(1000)
        val detect = screen.current() as SkinDetectFragment
        // Twenty rounds 200 ms apart give about 4 s of simulated time. Rounds before a camera is
        // open send no frame.
        repeat(20) {
            // Each frame is 640*480*3/2 = 460800 bytes. A luma row climbs from 0 to 213 (pixel 639
            // gives 639/3 = 213) and restarts at 0 on the next row, and every chroma byte is 128.
            openCamera()?.let { shadowOf(it).invokePreviewCallback(frame()) }
            settle(200)
        }
        assertNotNull("no analysis reached the screen", detect.skinDetect)
        assertEquals(detect.skinDetect!!.skinAge.toString(), screen.findViewById<TextView>(R.id.skinAge).text.toString())
        // Tapping reportHistory here leads to the report fragment, whose score must match the
        // analysis.
        screen.findViewById<View>(R.id.reportHistory).performClick()
        settle(1000)
        assertTrue(screen.current() is SkinDetectResultFragment)
        assertEquals(detect.skinDetect!!.score.toString(), screen.findViewById<TextView>(R.id.reportScore).text.toString())
        return screen to detect.skinDetect!!
    }

    @Test
    fun aDetectionLoggedInIsReportedAndSavedThenListedInTheHistory() {
        val user = server.logIn("13900000001")
        val (report, found) = detectAndOpenReport()
        // The five levels by name (spot density names where the spots are), in the rows and the summary.
        val names = listOf(R.string.featureLeve0, R.string.featureLeve1, R.string.featureLeve2, R.string.featureLeve3,
            R.string.featureLeve4, R.string.featureLeve5, R.string.featureLeve6, R.string.featureLeve7, R.string.featureLeve8)
        // Report cells that are SkinTextureView keep their level name in levelNameView; other ids
        // must be plain TextViews, or the cast fails.
        fun text(id: Int) = report.findViewById<View>(id).let { (it as? SkinTextureView)?.levelNameView ?: it as TextView }.text.toString()
        // Each level indexes names, so a pore level of 2 picks featureLeve2. spotDensity is offset
        // by 4, so density 0 picks featureLeve4.
        val levels = listOf(found.winkle, found.pore, found.darkEye, found.spot).map { report.getString(names[it]) }
        assertEquals(levels, listOf(R.id.winkLes, R.id.skinTexture, R.id.darkCircle, R.id.spot).map(::text))
        assertEquals(levels, listOf(R.id.reportContentLeftTop, R.id.reportContentLeftBottom, R.id.reportContentRightTop, R.id.reportContentRightBottom).map(::text))
        assertEquals(report.getString(names[4 + found.spotDensity]), text(R.id.sportLocation))
        assertEquals(found.suggestion, text(R.id.skinAdvice))
        // Gives the save request time to reach the server before the count.
        settle(1000)
        assertEquals(1, server.skinReports(user.userId).size)

        val screen = skinScreen()
        screen.findViewById<View>(R.id.skinDetectReportHistory).performClick()
        settle(1500)
        assertTrue(screen.current() is SkinHistoryFragment)
        val list = screen.current()!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(2, list.adapter!!.itemCount) // the month, then the record
        val chart = (screen.current() as SkinHistoryFragment).charView // one point: the saved score on its test day
        // The chart's day is compared with the day of month of the testTime the server stored,
        // read as epoch milliseconds.
        val tested = Calendar.getInstance().apply { timeInMillis = server.skinReports(user.userId)[0].get("testTime").asLong }
        assertArrayEquals(intArrayOf(found.score), chart.values)
        assertEquals(listOf(tested.get(Calendar.DAY_OF_MONTH)), chart.dateInfos.map { it.day })
        // Reopening the record shows the saved score, and the count staying at 1 shows that
        // viewing from history saves nothing new.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(1000)
        assertTrue(screen.current() is SkinDetectResultFragment)
        assertEquals(found.score.toString(), screen.findViewById<TextView>(R.id.reportScore).text.toString())
        assertEquals(1, server.skinReports(user.userId).size)
    }

    @Test
    fun aReportTurnedWithThePhoneIsSavedOnce() {
        val user = server.logIn("13900000001")
        val (report) = detectAndOpenReport()
        // Waits for the first save before the recreate, so a second save by the restored screen
        // would show as a count of 2.
        settle(1000)
        report.recreate() // the user turns the phone on the report
        settle(1000)
        assertEquals(1, server.skinReports(user.userId).size)
    }

    @Test
    fun aReportLoggedOutShowsTheLoginTipOnBack() {
        // No logIn here, so the report has no user to be saved for.
        val (screen) = detectAndOpenReport()
        screen.findViewById<View>(R.id.titleLeftBack).performClick()
        settle()
        // android.R.id.message is the message view of a platform AlertDialog, so the tip is read
        // from the latest dialog.
        val tip = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(screen.getString(R.string.skin_report_login_tip), tip.text.toString())
    }
}
