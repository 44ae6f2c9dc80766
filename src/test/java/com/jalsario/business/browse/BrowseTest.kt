/*
 * Drives the browsing screens end to end under Robolectric, against a local ContentServer that
 * each test starts fresh. A test goes through the splash and its terms screen into HomeActivity,
 * clicks views, and then checks what is shown, which activities were started and what the server
 * recorded. waitFor polls a condition between settle calls so that asynchronous loads and replies
 * can land. grid finds the visible page's RecyclerView by walking the nested fragment tree. Login
 * screens built by logIn are kept in a list, and tearDown closes them before it stops the server.
 */
package com.jalsario.business.browse

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.json.RequestSigner
import app.session.UserSessionManager
import com.jalsario.business.common.ActivityTracker
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.common.TransferActivity
import com.jalsario.business.common.views.CountDownVerifyView
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.await
import com.jalsario.business.freshProcess
import com.jalsario.business.settle
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.setup.MainContentsFragment
import com.jalsario.business.setup.MeFragment
import com.jalsario.business.setup.SplashActivity
import com.jalsario.business.startServer
import com.jalsario.business.stopServer
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import com.youth.banner.Banner
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ContentServer

/** The browsing jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Replaced in every setUp; tests read SMS codes, hit and up-vote totals and likes from it, and
     * can make an endpoint fail.
     */
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
    }

    /** The login screens opened; closed after each test, so that no countdown ticks on into the next. */
    private val logins = mutableListOf<ActivityController<ContainerActivity>>()

    @After
    fun tearDown() {
        // The login controllers are closed first, while the server is still running.
        logins.forEach { it.close() }
        server.stopServer()
    }

    /**
     * The optional link intent is given to the splash. The terms are accepted only when the
     * fragment tagged termsOfServiceFragment exists, because the ?. chain skips the click
     * otherwise. HomeActivity is then built from the very intent the splash started, so extras
     * carried by a link reach home.
     */
    private fun startApp(link: Intent? = null): ActivityController<HomeActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        settle()
        splash.supportFragmentManager.findFragmentByTag("termsOfServiceFragment")
            ?.requireView()?.findViewById<View>(R.id.termsAgree)?.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still returns it.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        settle(1500)
        return home
    }

    private fun startHome() = startApp().get()

    /**
     * Makes up to 100 tries with settle(200) after each miss, and returns the first result that is
     * neither null nor false. A Boolean condition therefore returns true, and a lookup returns the
     * object it found; if no try qualifies, error throws.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(100) { what()?.takeIf { it != false }?.let { return it }; settle(200) }
        error("not shown in time")
    }

    /**
     * Depth first: each fragment is followed by its own children, recursively.
     */
    private fun Fragment.all(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.all() }

    private fun FragmentActivity.fragments() = supportFragmentManager.fragments.flatMap { listOf(it) + it.all() }

    /**
     * Gathers the text of every TextView under the view in child order; other leaf views add
     * nothing.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    /**
     * A non-matching leaf fails the ViewGroup cast, and runCatching turns that into null so the
     * search moves on to the next child. If nothing under the view matches, firstNotNullOf throws.
     */
    private fun View.withText(text: String): View =
        if (this is TextView && this.text.toString() == text) this
        else (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).withText(text) }.getOrNull() } }

    /** The shown grid of a page (shown in each pager around it): a RecyclerView that is the page's own view. */
    private fun FragmentActivity.grid(page: Class<*>): RecyclerView = waitFor {
        // generateSequence walks from the page up through parentFragment until null, so the page
        // and every ancestor must have userVisibleHint set. Its view must also already show at
        // least one child row.
        fragments().firstOrNull { page.isInstance(it) && generateSequence(it) { f -> f.parentFragment }.all { f -> f.userVisibleHint } && ((it.view as? RecyclerView)?.childCount ?: 0) > 0 }
    }.view as RecyclerView

    /**
     * Each call removes one intent from the queue, so a second call for a single start returns
     * null.
     */
    private fun FragmentActivity.started() = shadowOf(this).nextStartedActivity

    /** Logs in on the app's login screen opened by [intent], with the code the stand-in sent. */
    private fun logIn(intent: Intent, phone: String = "13800000007") {
        // Added to logins before setup, so tearDown closes it even if a later step throws.
        val login = Robolectric.buildActivity(ContainerActivity::class.java, intent).also { logins += it }.setup().get()
        settle()
        login.findViewById<EditText>(R.id.phone_number_input).setText(phone)
        login.findViewById<CheckBox>(R.id.privacyStatus).isChecked = true
        login.findViewById<View>(R.id.btn_get_verify_code).performClick()
        // The code is taken from what the server recorded for this phone; waitFor repeats until
        // smsCode returns non-null.
        val code = waitFor { server.smsCode(phone) }
        login.findViewById<CountDownVerifyView>(R.id.verify_code).verifyCodeInput.setText(code)
        login.findViewById<View>(R.id.btn_commit).performClick()
        // Returns only after the session reports a login, so callers can read currentUser straight
        // away.
        waitFor { UserSessionManager.isLoggedIn() }
    }

    @Test
    fun homeShowsTheBannerThePagedLooksOfTheFirstTagAndTheVideos() {
        val home = startHome()
        assertTrue(home.findViewById<ImageView>(R.id.home_banner).drawable is BitmapDrawable)
        val looks = home.grid(MainContentsFragment::class.java)
        assertEquals(20, looks.adapter!!.itemCount)
        assertTrue(looks.texts().containsAll(listOf("玫瑰日常妆 1", "40人试过")))
        looks.getChildAt(0).performClick() // tried: counted at once and reported, then on the camera
        waitFor { looks.texts().contains("41人试过") && server.hitTotal(101) == 41 }
        assertEquals(server.baseUrl() + "/files/styles/look_rose.mba", home.started().getBundleExtra("bundle")!!.getString("mbaUrl"))
        home.findViewById<View>(R.id.category_tab).withText("视频").performClick()
        val root = home.findViewById<View>(R.id.main_content)
        waitFor { root.texts().containsAll(listOf("教程", "日常", "测评", "示例视频 1", "100次观看")) }
    }

    @Test
    fun scrollingNearTheEndAsksForTheNextPage() {
        val looks = startHome().grid(MainContentsFragment::class.java)
        looks.smoothScrollToPosition(19)
        waitFor { looks.adapter!!.itemCount == 25 }
    }

    @Test
    fun aFailedListCallShowsItsToast() {
        // The toast text is the server's error text followed by the failing path.
        server.fail("/home/getHotTags")
        startHome()
        assertEquals("${ContentServer.SERVER_ERROR}, failing /home/getHotTags", waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aBadSignatureIsRefused() {
        val body = " {\"sysPara\":${RequestSigner.buildLoginHeader()}, \"bizPara\": {} } "
        fun post(sign: String) = JSONObject(HttpRequest.httpClient.newCall(
            Request.Builder().url("https://services.example/svr/home/getHotTags").addHeader("sign", sign)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().body!!.string()).getInt("code")
        // A signature over the exact body gets code 0, but signing the body plus one space gives
        // BAD_SIGN, so the check covers every byte sent.
        assertEquals(0, post(RequestSigner.sign(body)))
        assertEquals(ContentServer.BAD_SIGN, post(RequestSigner.sign(body + " ")))
    }

    @Test
    fun aBannerLinkOpensItsScreenInTheRunningAppAndAColdLinkGoesThroughTheSplash() {
        val home = startHome()
        home.findViewById<View>(R.id.home_banner).performClick()
        val banner = home.started()
        assertEquals(TransferActivity::class.java.name, home.packageManager.resolveActivity(banner, 0)!!.activityInfo.name)
        val look = Robolectric.buildActivity(TransferActivity::class.java, banner).setup().get().started()
        assertEquals(2, look.getIntExtra("MakeupCategory", -1))
        assertEquals(server.baseUrl() + "/files/styles/look_rose.mba", look.getBundleExtra("bundle")!!.getString("mbaUrl"))
        home.findViewById<View>(R.id.main_brand).performClick()
        val pager = waitFor { home.findViewById<Banner<*, *>>(R.id.brandBanner) }.viewPager2
        // The brand banner keeps its pages in the RecyclerView at child 0 of the ViewPager2; the
        // page clicked is the one at currentItem.
        waitFor { (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem) }.performClick()
        val link = home.started()
        assertEquals(TransferActivity::class.java.name, home.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val running = Robolectric.buildActivity(TransferActivity::class.java, link).setup().get()
        val series = running.started()
        assertEquals(LeafActivity::class.java.name, series.component!!.className)
        assertEquals("4101" to "41", series.getStringExtra("pId") to series.getStringExtra("sId"))

        ActivityTracker.getInstance().currentActivity = null
        val cold = Robolectric.buildActivity(TransferActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("smartcam://app/skinanalysis"))).setup().get()
        // The intent TransferActivity started is given to the splash as its link, and the first
        // activity home then starts is the skin screen.
        val skin = startApp(cold.started()).get().started()
        assertEquals(ContainerActivity::class.java.name, skin.component!!.className)
        assertEquals(3, skin.getIntExtra("MakeupCategory", -1))
    }

    @Test
    fun aLikeNeedsALoginThenIsStoredAndShowsInTheProfile() {
        val app = startApp()
        val home = app.get()
        val card = home.grid(MainContentsFragment::class.java).getChildAt(0)
        card.findViewById<View>(R.id.likeRect).performClick()
        settle()
        val login = home.started()
        assertEquals(4, login.getIntExtra("MakeupCategory", -1))
        assertEquals("10", card.findViewById<TextView>(R.id.makeup_item_show_like_number).text.toString())
        // Home is paused and stopped while the login screen runs; its restart below is when the
        // grid reloads for the new user.
        app.pause().stop()
        logIn(login)
        val userId = UserSessionManager.currentUser!!.userId
        // A like made elsewhere: the grid reloads for the new user and shows it.
        await { HttpRequest("https://services.example/svr/home/style/upVote").addParam("id", "102").addParam("action", "1").getFormattedResponse<Any>() }
        app.restart().resume()
        waitFor { home.grid(MainContentsFragment::class.java).getChildAt(1).findViewById<TextView>(R.id.makeup_item_show_like_number).text.toString() == "14" }
        home.grid(MainContentsFragment::class.java).getChildAt(0).findViewById<View>(R.id.likeRect).performClick()
        waitFor { server.likedBy(userId).size == 2 }
        assertEquals(listOf(102, 101), server.likedBy(userId))
        assertEquals(11, server.upTotal(101))
        home.findViewById<View>(R.id.main_me).performClick()
        settle(1500)
        home.findViewById<View>(R.id.me_tab).withText("我的喜欢").performClick()
        waitFor { home.findViewById<View>(R.id.me_contents).texts().contains("玫瑰日常妆 1") }
    }

    @Test
    fun theMakeupTabFillsItsTagsAndATapOpensTheLookOnTheCamera() {
        val home = startHome()
        home.findViewById<View>(R.id.main_makeup).performClick()
        settle(1500)
        val grid = home.grid(com.jalsario.business.setup.fragments.MakeupContentsFragment::class.java)
        assertEquals(20, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        val camera = home.started()
        assertEquals(ContainerActivity::class.java.name, camera.component!!.className)
        assertEquals(2, camera.getIntExtra("MakeupCategory", -1))
        assertTrue(camera.getBundleExtra("bundle")!!.getString("mbaUrl")!!.endsWith(".mba"))
    }

    @Test
    fun theBrandTabShowsBannersGroupsWithAllAndATapOpensTheSeries() {
        val home = startHome()
        home.findViewById<View>(R.id.main_brand).performClick()
        val grid = home.grid(com.jalsario.business.setup.fragments.BrandContentsFragment::class.java)
        waitFor { home.findViewById<Banner<*, *>>(R.id.brandBanner).realCount == 2 }
        assertTrue(home.window.decorView.texts().containsAll(listOf("唇妆", "全部", "示例品牌甲", "示例品牌乙")))
        assertEquals(20, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        val series = home.started()
        assertEquals(LeafActivity::class.java.name, series.component!!.className)
        assertEquals("41", series.getStringExtra("sId"))
    }

    @Test
    fun anotherUsersProfileShowsTheirNameVideosAndAnEmptyLikedList() {
        startHome()
        val profile = Robolectric.buildActivity(LeafActivity::class.java, Intent().putExtra("keyFragmentName", MeFragment::class.java.name)
            .putExtras(Bundle().apply { putInt("userId", 1) })).setup().get()
        waitFor { profile.findViewById<TextView>(R.id.me_user_name_text).text.toString() == "示例作者一" }
        assertEquals(View.INVISIBLE, profile.findViewById<View>(R.id.me_edit).visibility)
        waitFor { profile.findViewById<View>(R.id.me_contents).texts().containsAll(listOf("示例视频 1", "100次观看")) }
        profile.findViewById<View>(R.id.me_tab).withText("TA的喜欢").performClick()
        waitFor { profile.findViewById<View>(R.id.me_contents).texts().contains("暂无内容") }
    }
}
