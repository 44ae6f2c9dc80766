/*
 * Walks through the first start on Robolectric. On a fresh install the splash shows a consent
 * fragment: its agree button leads to HomeActivity, and its decline button closes the splash.
 * Every test begins with freshProcess and a new ContentServer, so a consent stored in an earlier
 * test does not carry over, and the server is stopped afterwards. homeIntent polls the looper
 * until the splash starts an activity, checks that the activity is Home and that the splash is
 * finishing, and returns the intent so Home can be built from it. The tab test taps each bottom
 * tab and checks both the fragment shown and the tab's text colour.
 */
package com.jalsario.business

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalsario.business.setup.HomeActivity
import com.jalsario.business.setup.MainFragment
import com.jalsario.business.setup.MakeupFragment
import com.jalsario.business.setup.MeFragment
import com.jalsario.business.setup.SplashActivity
import com.jalsario.business.setup.fragments.BrandFragment
import com.jalsario.smartcam.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ContentServer

/** The start: the privacy consent on the splash, then Home with its four tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        // freshProcess goes first, so MMKV is reopened on this test's files and no user is held
        // before the app is pointed at the new server.
        freshProcess()
        server = startServer()
    }

    @After
    fun tearDown() = server.stopServer()

    private fun SplashActivity.consent(): Fragment? =
        supportFragmentManager.findFragmentByTag("termsOfServiceFragment")

    /**
     * Runs up to 100 rounds of settle(100), each about 100 ms of looper time. The elvis continue
     * retries while nothing has been started, and break leaves at the first started activity.
     */
    private fun SplashActivity.homeIntent(): Intent {
        var next: Intent? = null
        for (i in 1..100) {
            settle(100)
            next = shadowOf(this).nextStartedActivity ?: continue
            break
        }
        assertNotNull("Home was not started", next)
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // The splash must have finished itself when it hands over to Home.
        assertTrue(isFinishing)
        return next
    }

    @Test
    fun acceptingTheConsentReachesHomeWhoseTabsEachShowTheirFragment() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        val terms = splash.consent()
        assertNotNull("no consent on a fresh install", terms)
        terms!!.requireView().findViewById<TextView>(R.id.termsAgree).performClick()

        // Home is built from the very intent the splash started, so any extras the splash set are
        // kept.
        val home = Robolectric.buildActivity(HomeActivity::class.java, splash.homeIntent()).setup().get()
        settle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        // The last entry taps the tab that is already shown, and MainFragment must stay in place.
        val tabs = listOf(
            R.id.main_brand to BrandFragment::class.java,
            R.id.main_makeup to MakeupFragment::class.java,
            R.id.main_me to MeFragment::class.java,
            R.id.main_home to MainFragment::class.java,
            R.id.main_home to MainFragment::class.java, // the shown tab again
        )
        for ((tab, shown) in tabs) {
            home.findViewById<TextView>(tab).performClick()
            settle()
            val current = home.supportFragmentManager.findFragmentById(R.id.fragment_container)
            assertTrue("tab shows $current", shown.isInstance(current))
            // 0xFFC28AF9 is an opaque ARGB colour. toInt keeps its bits as a negative Int, which
            // is the form currentTextColor returns.
            assertEquals(0xFFC28AF9.toInt(), home.findViewById<TextView>(tab).currentTextColor)
        }
    }

    @Test
    fun decliningTheConsentClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        splash.consent()!!.requireView().findViewById<TextView>(R.id.termsDisagree).performClick()
        // Waits longer than the default 300 ms before checking that the app has closed.
        settle(1500)
        assertTrue(splash.isFinishing)
        // Declining starts nothing, not even Home.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aSecondStartSkipsTheConsent() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle()
        first.get().consent()!!.requireView().findViewById<TextView>(R.id.termsAgree).performClick()
        first.get().homeIntent()
        // The first splash is torn down, but freshProcess is not called again, so what the first
        // start stored about the consent is still there for the second start.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        // No consent fragment appears this time, yet Home is still started.
        assertNull(again.consent())
        again.homeIntent()
    }
}
