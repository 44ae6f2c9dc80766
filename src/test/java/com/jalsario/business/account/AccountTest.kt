package com.jalsario.business.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.Manifest
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.json.GsonProvider
import app.session.UserSessionManager
import com.jalsario.business.account.fragments.SettingFragment
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.freshProcess
import com.jalsario.business.settle
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.business.tools.PurWebFragment
import com.jalsario.smartcam.R
import device.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import java.io.File

/** The account jobs (issue 5) through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: ContentServer
    private val phone = "13800001234"

    @Before
    fun setUp() {
        freshProcess()
        // The app's start-up makes the shared Gson before any screen calls the server; the
        // field read (HttpExecuteCoroutine) expects it made (fault reported, outside this area).
        GsonProvider.getGson()
        server = startServer()
    }

    @After
    fun tearDown() = server.stopServer()

    /** The login page as Me and a like open it. */
    private fun loginPage(): ContainerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java)
            .putExtra("MakeupCategory", 4).putExtra("actionId", R.id.actionGoLogin)
        return Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Login: the phone typed, the box ticked as given, "get code" tapped; returns the screen. */
    private fun askCode(tick: Boolean = true): ContainerActivity {
        val login = loginPage()
        login.findViewById<EditText>(R.id.phone_number_input).setText(phone)
        login.findViewById<CheckBox>(R.id.privacyStatus).isChecked = tick
        login.findViewById<TextView>(R.id.btn_get_verify_code).performClick()
        settle(1000)
        return login
    }

    private fun enterCode(screen: ContainerActivity, code: String) {
        screen.findViewById<EditText>(R.id.components_verify_code).setText(code)
        screen.findViewById<TextView>(R.id.btn_commit).performClick()
        settle(1000)
    }

    /** Logs in through the screens with the code the server stand-in made. */
    private fun logIn(): ContainerActivity = askCode().also { enterCode(it, server.smsCode(phone)) }

    @Test
    fun logInWithTheSmsCodeKeepsTheSessionAcrossARestart() {
        val screen = logIn()
        assertTrue(screen.isFinishing)
        val user = UserSessionManager.currentUser
        assertEquals(user.userId, server.userIdOfToken(user.token))
        freshProcess()
        assertEquals(user.userId, UserSessionManager.getCurrentUser().userId)
    }

    @Test
    fun aWrongCodeShowsTheErrorToast() {
        val screen = askCode()
        val wrong = if (server.smsCode(phone) == "0000") "1111" else "0000"
        enterCode(screen, wrong)
        assertFalse(screen.isFinishing)
        assertFalse(UserSessionManager.isLoggedIn())
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("errorCode="))
    }

    @Test
    fun aTenCharacterPhoneLeavesGetCodeDisabled() {
        val login = loginPage()
        login.findViewById<EditText>(R.id.phone_number_input).setText("1380000123")
        assertFalse(login.findViewById<TextView>(R.id.btn_get_verify_code).isEnabled)
    }

    @Test
    fun anUntickedPrivacyBoxShowsItsToast() {
        val login = askCode(tick = false)
        assertEquals(login.getString(R.string.privacy_check_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(null, server.smsCode(phone))
    }

    @Test
    fun anEditedNicknameShowsOnMe() {
        logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        home.get().findViewById<TextView>(R.id.main_me).performClick()
        settle()
        home.get().findViewById<View>(R.id.me_edit).performClick()
        val edit = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup().get()
        settle()
        edit.findViewById<EditText>(R.id.edit_user_nickname).setText("小美")
        edit.findViewById<View>(R.id.titleRightText).performClick()
        settle(1500)
        assertTrue(edit.isFinishing)
        assertEquals("小美", server.user(UserSessionManager.currentUser.userId).get("nickname").asString)
        home.pause().resume()
        assertEquals("小美", home.get().findViewById<TextView>(R.id.me_user_name_text).text.toString())
    }

    private fun settings(): LeafActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeafActivity::class.java)
            .putExtra("keyFragmentName", SettingFragment::class.java.name)
        return Robolectric.buildActivity(LeafActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Taps a row and opens the page it starts; returns that page's activity. */
    private fun Activity.open(row: Int): LeafActivity {
        findViewById<View>(row).performClick()
        settle()
        val next = shadowOf(this).nextStartedActivity
        return Robolectric.buildActivity(LeafActivity::class.java, next).setup().get().also { settle() }
    }

    private fun LeafActivity.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.idForFragmentContainer)

    @Test
    fun privacyOpensInTheWebPageAndAboutShowsNameAndVersion() {
        val privacy = settings().open(R.id.privacy)
        assertTrue(privacy.page() is PurWebFragment)
        assertEquals(privacy.getString(R.string.privacy), privacy.findViewById<TextView>(R.id.webTitle).text.toString())
        val web = privacy.findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/privacy-policy.html"))

        val about = settings().open(R.id.about)
        assertEquals(about.getString(R.string.app_name), about.findViewById<TextView>(R.id.aboutAppName).text.toString())
        assertTrue(about.findViewById<TextView>(R.id.aboutAppVersion).text.contains("1.7.7"))
    }

    @Test
    fun feedbackWithOneAttachmentIsStoredByTheServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreProvider.install()
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "shot.jpg")
        picture.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        MediaStoreProvider.addPicture(picture)

        val feedback = settings().open(R.id.feedback)
        feedback.findViewById<EditText>(R.id.feedbackContent).setText("照片保存太慢")
        feedback.findViewById<View>(R.id.feedbackImage1).performClick()
        val request = shadowOf(feedback).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(LeafActivity::class.java, request.intent).setup().get()
        settle(1500)
        val grid = picker.findViewById<RecyclerView>(R.id.gallery)
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 720, 1200)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_thumb).performClick()
        settle()
        shadowOf(feedback).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
        feedback.findViewById<View>(R.id.feedbackConfirm).performClick()
        settle(2000)

        assertTrue(feedback.isFinishing)
        val stored = server.feedbacks().single()
        assertEquals("照片保存太慢", stored.get("description").asString)
        val file = stored.getAsJsonArray("files").single().asString
        assertEquals(11, server.uploads().single { file.endsWith(it.get("name").asString) }.get("type").asInt)
    }

    @Test
    fun logOutEndsTheSessionAndItsToken() {
        logIn()
        val token = UserSessionManager.currentUser.token
        val settings = settings()
        settings.findViewById<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1000)
        assertTrue(settings.isFinishing)
        assertFalse(UserSessionManager.isLoggedIn())
        assertEquals(null, server.userIdOfToken(token))
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndHidesTheRows() {
        logIn()
        val id = UserSessionManager.currentUser.userId
        val settings = settings()
        settings.findViewById<View>(R.id.deleteAccount).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1000)
        assertFalse(UserSessionManager.isLoggedIn())
        assertEquals(null, server.user(id))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.deleteAccount).visibility)
        assertEquals(settings.getString(R.string.accountDeleteSuccess), ShadowToast.getTextOfLatestToast())
    }
}
