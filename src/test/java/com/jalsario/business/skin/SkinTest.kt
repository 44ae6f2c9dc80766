package com.jalsario.business.skin

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import androidx.fragment.app.*
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.json.GsonProvider
import app.session.UserSessionManager
import com.jalsario.business.*
import com.jalsario.business.account.User
import com.jalsario.business.common.Result
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.skin.fragments.*
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.ContentServer

/** Logs [phone] in through the server stand-in's sign-in and the app's session. */
fun ContentServer.logIn(phone: String): User = await {
    HttpRequest(baseUrl() + "/account/sendCode").addParam("phone", phone).getRawResponse()
    HttpRequest(baseUrl() + "/account/login").addParam("phone", phone).addParam("phoneCode", smsCode(phone)).getRawResponse()
}.let { GsonProvider.gson.fromJson(JSONObject((it as Result.Success).data).getString("data"), User::class.java) }
    .also { UserSessionManager.login(it) }

/** The screen a navigation host activity shows. */
fun FragmentActivity.current(): Fragment? = (supportFragmentManager.findFragmentById(R.id.view_fragment_container)
    as NavHostFragment).childFragmentManager.primaryNavigationFragment

/** The skin test: the live analysis, its report (saved when logged in) and the history. */
@RunWith(RobolectricTestRunner::class)
class SkinTest {
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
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
        c.getMethod("getCurrentCamera").apply { isAccessible = true }.invoke(holder) as Camera?
    }

    /** Welcome page → detection, the camera giving frames → the report. */
    private fun detectAndOpenReport(): ContainerActivity {
        val screen = skinScreen()
        screen.findViewById<View>(R.id.skinDetectNow).performClick()
        settle(1000)
        val detect = screen.current() as SkinDetectFragment
        repeat(20) {
            openCamera()?.let { shadowOf(it).invokePreviewCallback(frame()) }
            settle(200)
        }
        assertNotNull("no analysis reached the screen", detect.skinDetect)
        assertEquals(detect.skinDetect!!.skinAge.toString(), screen.findViewById<TextView>(R.id.skinAge).text.toString())
        screen.findViewById<View>(R.id.reportHistory).performClick()
        settle(1000)
        assertTrue(screen.current() is SkinDetectResultFragment)
        assertEquals(detect.skinDetect!!.score.toString(), screen.findViewById<TextView>(R.id.reportScore).text.toString())
        return screen
    }

    @Test
    fun aDetectionLoggedInIsReportedAndSavedThenListedInTheHistory() {
        val user = server.logIn("13900000001")
        detectAndOpenReport()
        settle(1000)
        assertEquals(1, server.skinReports(user.userId).size)

        val screen = skinScreen()
        screen.findViewById<View>(R.id.skinDetectReportHistory).performClick()
        settle(1500)
        assertTrue(screen.current() is SkinHistoryFragment)
        val list = screen.current()!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(2, list.adapter!!.itemCount) // the month, then the record
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(1000)
        assertTrue(screen.current() is SkinDetectResultFragment)
        assertEquals(1, server.skinReports(user.userId).size)
    }

    @Test
    fun aReportLoggedOutShowsTheLoginTipOnBack() {
        val screen = detectAndOpenReport()
        screen.findViewById<View>(R.id.titleLeftBack).performClick()
        settle()
        val tip = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(screen.getString(R.string.skin_report_login_tip), tip.text.toString())
    }
}
