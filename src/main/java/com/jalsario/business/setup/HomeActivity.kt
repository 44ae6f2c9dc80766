/*
 * Hosts four bottom tabs, keeping one tab fragment in the container at a time and restyling the
 * tab labels. onCreate attaches click handling to each tab view it finds and sets up translucent
 * fullscreen system bars. It then shows the starting tab and routes any deep link passed as a
 * "destinationIntent" Uri extra. onClick sets the system bar light mode for the tapped tab before
 * calling showTab. showTab records the tab, reuses or creates its fragment, and removes every
 * other fragment.
 */
package com.jalsario.business.setup

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.BaseActivity
import com.jalsario.business.common.PageRouter
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.setup.fragments.BrandFragment
import com.jalsario.smartcam.R
import com.umeng.analytics.MobclickAgent
import statusbar.StatusBarHelper

class HomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Keyed by tab view id and holding only the views found in the layout; it must be filled in
     * onCreate before showTab runs, since showTab iterates it.
     */
    private lateinit var bottomViewById: SparseArray<View>
    private var currentTab = R.id.main_home

    override fun onClick(v: View?) {
        // Home and brand tabs get light bars with dark icons, while makeup and me tabs get dark
        // bars; each assignment replaces all earlier systemUiVisibility flags.
        if (v?.id == R.id.main_home || v?.id == R.id.main_brand) {
            StatusBarHelper.setStatusBarLightMode(this, true)
            StatusBarHelper.setNavigationBarLightMode(this, true)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (v?.id == R.id.main_makeup || v?.id == R.id.main_me) {
            StatusBarHelper.setStatusBarLightMode(this, false)
            StatusBarHelper.setNavigationBarLightMode(this, false)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Clicks on any other view only reach the bar styling above and change no tab.
        if (v?.id == R.id.main_home || v?.id == R.id.main_brand || v?.id == R.id.main_makeup || v?.id == R.id.main_me) {
            showTab(v?.id!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_home)
        val bottomViews = SparseArray<View>(4)
        // A tab view missing from the layout is skipped, so it gets no click listener and no label
        // styling.
        for (id in intArrayOf(R.id.main_home, R.id.main_brand, R.id.main_makeup, R.id.main_me)) {
            findViewById<View>(id)?.let {
                it.setOnClickListener(this)
                bottomViews.put(id, it)
            }
        }
        this.bottomViewById = bottomViews
        // Startup uses the same dark bar settings as the makeup and me tabs, even though the first
        // tab shown is home.
        StatusBarHelper.setTranslucent(this, 0, null)
        StatusBarHelper.setStatusBarLightMode(this, false)
        StatusBarHelper.setNavigationBarLightMode(this, false)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        showTab(currentTab)
        // A link whose required query parameter is missing is ignored: /tryproduct?pid=5 with no
        // sid opens nothing. Unknown paths are ignored too.
        intent?.getParcelableExtra<Uri>("destinationIntent")?.let {
            when (it.path) {
                "/tryproduct" -> {
                    val pid = it.getQueryParameter("pid") ?: return@let
                    val sid = it.getQueryParameter("sid") ?: return@let
                    PageRouter.openTryProduct(this, pid, sid)
                }
                "/trylook" -> {
                    val skuids = it.getQueryParameter("url") ?: return@let
                    PageRouter.openTryLook(this, skuids)
                }
                "/skinanalysis" -> {
                    // Skin analysis opens ContainerActivity with MakeupCategory 3 and not through
                    // PageRouter.
                    val intent = Intent(this, ContainerActivity::class.java)
                    intent.putExtra("MakeupCategory", 3)
                    startActivity(intent)
                }
            }
        }
    }

    private fun showTab(viewId: Int) {
        currentTab = viewId
        val tag = "mainFragment_$viewId"
        var firstInit = false
        // An existing fragment under "mainFragment_<id>" is reused and shown; otherwise a new one
        // is created and added. An unknown id gives null, and then nothing is added while the
        // others are still removed.
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: when (viewId) {
            R.id.main_home -> MainFragment()
            R.id.main_brand -> BrandFragment()
            R.id.main_makeup -> MakeupFragment()
            R.id.main_me -> MeFragment()
            else -> null
        }?.also {
            firstInit = true
        }
        // Other tabs' fragments are removed rather than hidden, so once that removal has run,
        // returning to an earlier tab finds nothing under its tag and builds a new fragment.
        supportFragmentManager.beginTransaction().also { transaction ->
            supportFragmentManager.fragments.forEach {
                // Every other fragment the manager holds is queued for removal in this same transaction.
                if (it !== fragment) transaction.remove(it)
            }
            fragment?.let {
                if (firstInit) {
                    transaction.add(R.id.fragment_container, it, tag)
                } else {
                    transaction.show(it)
                }
            }
        }.commit()
        // Every stored view is cast to TextView, so a non-TextView tab view would throw here. The
        // selected label becomes bold at 15sp and the others normal at 14sp.
        for (index in 0 until bottomViewById.size()) {
            val key = bottomViewById.keyAt(index)
            val textView = bottomViewById.valueAt(index) as TextView
            val isSelected = viewId == key
            textView.setTextColor(if (isSelected) 0xFFC28AF9.toInt() else 0xFF7F7F7F.toInt())
            textView.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            textView.textSize = if (isSelected) 15.0f else 14.0f
        }
    }

    override fun onBackPressed() {
        // Reports the process end to analytics before the default back handling runs.
        MobclickAgent.onKillProcess(MakeupApp.getApp())
        super.onBackPressed()
    }

}
