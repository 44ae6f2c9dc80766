/*
 * Runs the account flows through the real screens against a local ContentServer: SMS login, the
 * profile editor with avatar crop and upload, the settings pages, feedback with attachments,
 * logout and account deletion. Each test starts from freshProcess and a new server. Login
 * controllers are collected so that tearDown can close them before the server stops. Each next
 * screen is built from the intent the previous screen started, and results are handed back with
 * receiveResult, because Robolectric does not run the started activity by itself. Most assertions
 * read the server's records (SMS codes, users, tokens, uploads, feedbacks) together with toasts
 * and view state.
 */
package com.jalsario.business.account

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.Manifest
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.json.GsonProvider
import app.session.UserSessionManager
import com.jalsario.business.account.fragments.SettingFragment
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.common.views.CountDownVerifyView
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.freshProcess
import com.jalsario.business.settle
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.current
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.business.tools.PurWebFragment
import com.jalsario.smartcam.R
import device.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import java.io.File

/** The account jobs through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: ContentServer
    /**
     * Eleven digits. The ten-digit number in aTenCharacterPhoneLeavesGetCodeDisabled keeps get
     * code disabled, so a change to this value changes what that test proves.
     */
    private val phone = "13800001234"

    @Before
    fun setUp() {
        freshProcess()
        // The app's start-up makes the shared Gson before any screen calls the server; the
        // field read (HttpExecuteCoroutine) expects it made (fault reported, outside this area).
        GsonProvider.getGson()
        // The server is started last. Its base URL goes into the server override property, and
        // tearDown clears that property, so the override lasts for this test only.
        server = startServer()
    }

    /** The login screens opened; closed after each test, so that no countdown ticks on into the next. */
    private val logins = mutableListOf<ActivityController<ContainerActivity>>()

    @After
    fun tearDown() {
        // close runs each login controller down to destroyed, which stops its countdown before the
        // server goes away.
        logins.forEach { it.close() }
        server.stopServer()
    }

    /** The login page as Me and a like open it. */
    private fun loginPage(): ContainerActivity {
        // The two extras are passed as they stand. This intent is the only way these tests reach
        // the login page.
        val intent = Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java)
            .putExtra("MakeupCategory", 4).putExtra("actionId", R.id.actionGoLogin)
        // The controller joins logins before setup runs, so tearDown still closes it if setup
        // throws partway through.
        return Robolectric.buildActivity(ContainerActivity::class.java, intent).also { logins += it }.setup().get().also { settle() }
    }

    /** Login: the phone typed, the box ticked as given, "get code" tapped; returns the screen. */
    private fun askCode(tick: Boolean = true): ContainerActivity {
        val login = loginPage()
        login.findViewById<EditText>(R.id.phone_number_input).setText(phone)
        // With tick set to false the privacy box stays clear, which
        // anUntickedPrivacyBoxShowsItsToast relies on to see the refusal.
        login.findViewById<CheckBox>(R.id.privacyStatus).isChecked = tick
        login.findViewById<TextView>(R.id.btn_get_verify_code).performClick()
        // One second of looper time lets the code request reach the server and its reply come back
        // before the test reads the code.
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
        // A successful login closes the login screen.
        assertTrue(screen.isFinishing)
        val user = UserSessionManager.currentUser
        // The token the app keeps must map back, on the server, to the same user id the app holds.
        assertEquals(user.userId, server.userIdOfToken(user.token))
        // The in-memory user is dropped and MMKV is reopened, so getCurrentUser can only find the
        // user in what was stored to disk.
        freshProcess()
        assertEquals(user.userId, UserSessionManager.getCurrentUser().userId)
    }

    @Test
    fun resendWaitsOutItsCountdownAndCommitNeedsFourCharacters() {
        val screen = askCode()
        val resend = screen.findViewById<TextView>(R.id.send_verify_code)
        val first = server.smsCode(phone)
        // A resend during the countdown must not make the server issue a new code, and the
        // equality check below proves it.
        resend.performClick() // during the 60 s countdown
        settle(1000)
        assertEquals(first, server.smsCode(phone))
        // the countdown's ticks, run in the test instead of its timer's 60 real seconds
        val view = screen.findViewById<CountDownVerifyView>(R.id.verify_code)
        // The timer task is cancelled and then run by hand, one tick per call, until the view's
        // state reads 0. Only after that does the resend below produce a new code.
        view.timerTask.apply { cancel() }.let { while (view.state != 0.toByte()) it.run() }
        resend.performClick()
        settle(1000)
        // After the countdown a new code is issued, so the code to enter is read from the server
        // again.
        assertNotEquals(first, server.smsCode(phone))
        val code = server.smsCode(phone)!!
        val input = screen.findViewById<EditText>(R.id.components_verify_code)
        val commit = screen.findViewById<TextView>(R.id.btn_commit)
        // Three of the four characters keep commit disabled, and the full code enables it. That
        // covers both sides of the length rule.
        input.setText(code.take(3))
        assertFalse(commit.isEnabled)
        input.setText(code)
        assertTrue(commit.isEnabled)
        commit.performClick()
        settle(1000)
        assertTrue(screen.isFinishing)
        // The second login page is also added to logins, so tearDown closes it with the first.
        assertTrue(loginPage().isFinishing) // already logged in: the login screen leaves at once
    }

    @Test
    fun aWrongCodeShowsTheErrorToast() {
        val screen = askCode()
        // Picks a code that cannot match: 1111 when the real code is 0000, otherwise 0000.
        val wrong = if (server.smsCode(phone) == "0000") "1111" else "0000"
        enterCode(screen, wrong)
        assertFalse(screen.isFinishing)
        assertFalse(UserSessionManager.isLoggedIn())
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("errorCode="))
    }

    @Test
    fun aTenCharacterPhoneLeavesGetCodeDisabled() {
        val login = loginPage()
        // Ten digits, one short of the phone number above, so get code must stay disabled.
        login.findViewById<EditText>(R.id.phone_number_input).setText("1380000123")
        assertFalse(login.findViewById<TextView>(R.id.btn_get_verify_code).isEnabled)
    }

    @Test
    fun anUntickedPrivacyBoxShowsItsToast() {
        val login = askCode(tick = false)
        assertEquals(login.getString(R.string.privacy_check_tip), ShadowToast.getTextOfLatestToast())
        // No code was requested, so the server holds none for this phone.
        assertEquals(null, server.smsCode(phone))
    }

    @Test
    fun anEditedProfileIsSentWithItsNewAvatarAndShowsOnMe() {
        logIn()
        // The gallery pick below needs READ_MEDIA_IMAGES granted and MediaStoreProvider installed
        // before addPicture is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreProvider.install()
        // Home is built with no intent, and the Me tab is reached by tapping it, as a user would.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        home.get().findViewById<TextView>(R.id.main_me).performClick()
        settle()
        val edit = home.get().editProfile()
        // avatar: the gallery pick, then the system crop writes its output, then the upload (type 4)
        edit.findViewById<View>(R.id.edit_user_avatar).performClick()
        settle()
        (edit.current() as PickPhotoFragment).onImagePicked(MediaStoreProvider.addPicture(picture("face.jpg")), "image/jpeg")
        settle()
        val crop = shadowOf(edit).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The test plays the part of the crop activity: it writes crop.jpg to the URI in the
        // output extra, then returns RESULT_OK with no data. The cropped picture therefore exists
        // only at that URI.
        edit.contentResolver.openOutputStream(crop.intent.getParcelableExtra<Uri>("output")!!)!!.use { it.write(picture("crop.jpg").readBytes()) }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null)
        // A longer wait gives the avatar upload time to reach the server.
        settle(1500)

        edit.findViewById<EditText>(R.id.edit_user_nickname).setText("小美")
        edit.findViewById<RadioButton>(R.id.edit_user_male).isChecked = true
        edit.findViewById<View>(R.id.edit_user_birthday).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1999, 4, 20) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        edit.findViewById<View>(R.id.edit_user_local).performClick() // the picker opens on 上海市
        settle()
        val buttons = ArrayList<View>()
        // The OK button is found by its text among the latest dialog's views, and single fails
        // unless exactly one such button exists.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, edit.getString(R.string.com_ok), View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        // The title's right-hand text saves the profile, after which the edit screen must finish.
        edit.findViewById<View>(R.id.titleRightText).performClick()
        settle(1500)

        assertTrue(edit.isFinishing)
        val user = server.user(UserSessionManager.currentUser.userId)
        // Exactly one upload of type 4, the avatar, is expected, and its URL must become the
        // user's photoUrl.
        val avatar = server.uploads().single { it.get("type").asInt == 4 }
        assertEquals(avatar.get("url").asString, user.get("photoUrl").asString)
        // The male radio is stored as gender 1. Country, province and city come from the picker's
        // starting choice, accepted without scrolling.
        assertEquals(listOf("小美", "1", "1999-05-20", "中国", "上海市", "上海市"),
            listOf("nickname", "gender", "birthday", "country", "province", "city").map { user.get(it).asString })
        // Home goes through pause and resume before the name shown on Me is read.
        home.pause().resume()
        assertEquals("小美", home.get().findViewById<TextView>(R.id.me_user_name_text).text.toString())
        // the date picker opens on the stored birthday
        home.get().editProfile().findViewById<View>(R.id.edit_user_birthday).performClick()
        // Month 4 again: the picker reopens on the stored 1999-05-20.
        assertEquals(4, (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker.month)
    }

    /** Me's edit button: the edit-profile screen it starts. */
    private fun Activity.editProfile(): ContainerActivity {
        findViewById<View>(R.id.me_edit).performClick()
        // The edit screen is built from the intent Me started and settled before it is returned.
        return Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(this).nextStartedActivity).setup().get().also { settle() }
    }

    /**
     * Writes a 300 x 300 JPEG of an untouched ARGB_8888 bitmap into the cache directory. Distinct
     * names give distinct files.
     */
    private fun picture(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun settings(): LeafActivity {
        // keyFragmentName carries SettingFragment's class name, and page() later reads the
        // fragment that LeafActivity placed in its container.
        val intent = Intent(RuntimeEnvironment.getApplication(), LeafActivity::class.java)
            .putExtra("keyFragmentName", SettingFragment::class.java.name)
        return Robolectric.buildActivity(LeafActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Taps a row and opens the page it starts; returns that page's activity. */
    private fun Activity.open(row: Int): LeafActivity {
        findViewById<View>(row).performClick()
        settle()
        val next = shadowOf(this).nextStartedActivity
        // Each page is a LeafActivity built from the intent the tapped row started.
        return Robolectric.buildActivity(LeafActivity::class.java, next).setup().get().also { settle() }
    }

    private fun LeafActivity.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.idForFragmentContainer)

    @Test
    fun privacyAndTermsOpenInTheWebPageAndAboutShowsNameAndVersion() {
        val privacy = settings().open(R.id.privacy)
        assertTrue(privacy.page() is PurWebFragment)
        assertEquals(privacy.getString(R.string.privacy), privacy.findViewById<TextView>(R.id.webTitle).text.toString())
        val web = privacy.findViewById<WebView>(R.id.webView)
        // the pages come from the server the app is pointed at
        assertEquals(server.baseUrl() + "/privacy-policy.html", shadowOf(web).lastLoadedUrl)
        val terms = settings().open(R.id.service)
        assertEquals(server.baseUrl() + "/terms-of-service.html", shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val about = settings().open(R.id.about)
        assertEquals(about.getString(R.string.app_name), about.findViewById<TextView>(R.id.aboutAppName).text.toString())
        // The version text only has to contain 1.7.7, so a label around it does not break the
        // check.
        assertTrue(about.findViewById<TextView>(R.id.aboutAppVersion).text.contains("1.7.7"))
    }

    /** Settings' feedback page with the media permission granted and [pictures] in the gallery. */
    private fun feedbackPage(pictures: Int): LeafActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreProvider.install()
        // Each picture gets its own file name (shot0, shot1 and so on), so no file is overwritten.
        repeat(pictures) { MediaStoreProvider.addPicture(picture("shot$it.jpg")) }
        return settings().open(R.id.feedback)
    }

    /** Taps the attachment [slot] and the gallery item at [position]; the pick comes back to this page. */
    private fun LeafActivity.attach(slot: Int, position: Int) {
        findViewById<View>(slot).performClick()
        // The slot starts the picker for a result, and the test builds the picker from that
        // request's intent.
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(LeafActivity::class.java, request.intent).setup().get()
        // Extra time lets the gallery load its pictures before the grid is laid out.
        settle(1500)
        val grid = picker.findViewById<RecyclerView>(R.id.gallery)
        // Robolectric does not lay out the grid by itself. Without this measure and layout at 720
        // x 1200, no view holders exist and findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 720, 1200)
        // With one picture in the gallery, position 1 is tapped, so the grid holds at least one
        // item besides the pictures.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_thumb).performClick()
        settle()
        // The picker's result code and intent are handed back to this page by hand, which is how
        // the pick arrives.
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
    }

    @Test
    fun feedbackWithOneAttachmentIsStoredByTheServer() {
        val feedback = feedbackPage(1)
        feedback.findViewById<EditText>(R.id.feedbackContent).setText("照片保存太慢")
        feedback.attach(R.id.feedbackImage1, 1)
        feedback.findViewById<View>(R.id.feedbackConfirm).performClick()
        settle(2000)

        assertTrue(feedback.isFinishing)
        // single fails unless exactly one feedback reached the server.
        val stored = server.feedbacks().single()
        assertEquals("照片保存太慢", stored.get("description").asString)
        val file = stored.getAsJsonArray("files").single().asString
        // The attachment is matched to its upload by file name, and feedback attachments are
        // uploaded with type 11.
        assertEquals(11, server.uploads().single { file.endsWith(it.get("name").asString) }.get("type").asInt)
    }

    @Test
    fun sendNeedsTextAndAttachmentsStopAtFourWithoutDuplicates() {
        val feedback = feedbackPage(4)
        val send = feedback.findViewById<View>(R.id.feedbackConfirm)
        val content = feedback.findViewById<EditText>(R.id.feedbackContent)
        // Send starts disabled and follows the text: it is enabled with text and disabled again
        // once the text is cleared.
        assertFalse(send.isEnabled)
        content.setText("卡顿")
        assertTrue(send.isEnabled)
        content.setText("")
        assertFalse(send.isEnabled)
        val slots = listOf(R.id.feedbackImage1, R.id.feedbackImage2, R.id.feedbackImage3, R.id.feedbackImage4).map { feedback.findViewById<View>(it) }
        feedback.attach(R.id.feedbackImage1, 1)
        feedback.attach(R.id.feedbackImage2, 1) // the same picture again is ignored
        // The second slot still carries its add tag, so nothing was attached to it.
        assertEquals("add", slots[1].tag)
        (2..4).forEach { feedback.attach(slots[it - 1].id, it) }
        // four different pictures fill every slot and leave no "add" slot for a fifth
        assertEquals(4, slots.map { it.tag.toString() }.filter { it != "add" }.distinct().size)
        // With every slot filled, all four slots stay visible.
        assertTrue(slots.all { it.visibility == View.VISIBLE })
    }

    @Test
    fun anAttachmentRemovedInThePreviewLeavesItsSlotAndAFailedSendKeepsTheInput() {
        val feedback = feedbackPage(2)
        feedback.findViewById<EditText>(R.id.feedbackContent).setText("闪退")
        feedback.attach(R.id.feedbackImage1, 1)
        feedback.attach(R.id.feedbackImage2, 2)
        // Keeps the second attachment's tag so the picture can be followed when it moves up a
        // slot.
        val kept = feedback.findViewById<View>(R.id.feedbackImage2).tag.toString()
        // Tapping a filled slot opens the preview instead of the picker.
        feedback.findViewById<View>(R.id.feedbackImage1).performClick()
        val request = shadowOf(feedback).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(LeafActivity::class.java, request.intent).setup().get()
        settle()
        val title = preview.findViewById<TextView>(R.id.previewTitle)
        // The title is position over total: the first of two attachments.
        assertEquals("1/2", title.text.toString())
        preview.findViewById<View>(R.id.previewDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits after confirming the delete, before the title is read again.
        settle(700)
        // One attachment is left.
        assertEquals("1/1", title.text.toString())
        preview.onBackPressedDispatcher.onBackPressed()
        // The preview's result carries the remaining list back to the feedback page.
        shadowOf(feedback).receiveResult(request.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        settle()
        // The kept picture moves up into the first slot, and the second slot goes back to add.
        assertEquals(kept, feedback.findViewById<View>(R.id.feedbackImage1).tag.toString())
        assertEquals("add", feedback.findViewById<View>(R.id.feedbackImage2).tag)

        // From here on the server fails requests to /feedback.
        server.fail("/feedback")
        feedback.findViewById<View>(R.id.feedbackConfirm).performClick()
        settle(2000)
        // A failed send leaves the page open and stores nothing on the server. The text and the
        // remaining attachment stay for another try.
        assertFalse(feedback.isFinishing)
        assertTrue(server.feedbacks().isEmpty())
        assertEquals("闪退", feedback.findViewById<EditText>(R.id.feedbackContent).text.toString())
        assertEquals(kept, feedback.findViewById<View>(R.id.feedbackImage1).tag.toString())
    }

    @Test
    fun logOutEndsTheSessionAndItsToken() {
        logIn()
        // The token is read before logout so the server can be asked about it afterwards.
        val token = UserSessionManager.currentUser.token
        val settings = settings()
        settings.findViewById<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1000)
        assertTrue(settings.isFinishing)
        assertFalse(UserSessionManager.isLoggedIn())
        // The server no longer knows the token, so logout reached the server and not only local
        // state.
        assertEquals(null, server.userIdOfToken(token))
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndHidesTheRows() {
        logIn()
        // The id is kept so the server can be asked about the user after the deletion.
        val id = UserSessionManager.currentUser.userId
        val settings = settings()
        settings.findViewById<View>(R.id.deleteAccount).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1000)
        assertFalse(UserSessionManager.isLoggedIn())
        assertEquals(null, server.user(id))
        // The delete row itself is hidden on the settings page that is still open.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.deleteAccount).visibility)
        assertEquals(settings.getString(R.string.accountDeleteSuccess), ShadowToast.getTextOfLatestToast())
    }
}
