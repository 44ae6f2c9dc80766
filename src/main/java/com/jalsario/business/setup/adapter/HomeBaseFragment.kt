package com.jalsario.business.setup.adapter

import com.jalsario.business.common.BaseFragment
import statusbar.StatusBarHelper

/**
 * Base of the four HomeActivity tabs (home, brand, makeup, me). Each tab says whether it wants
 * dark status bar icons, and the status and navigation bars follow it whenever the tab comes to
 * the front.
 */
abstract class HomeBaseFragment : BaseFragment() {

    /** True for a light page under the status bar (dark icons), false for a dark one. */
    abstract fun isLightStatusBar(): Boolean

    override fun onResume() {
        super.onResume()
        applyBarMode()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) applyBarMode()
    }

    private fun applyBarMode() {
        val activity = activity ?: return
        val light = isLightStatusBar()
        StatusBarHelper.setStatusBarLightMode(activity, light)
        StatusBarHelper.setNavigationBarLightMode(activity, light)
    }
}
