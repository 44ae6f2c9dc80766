/*
 * Sets up a brand screen with a banner above a tabbed ViewPager, offset below the status bar.
 * onViewCreated sizes the views, styles the tabs, and hands the banner, pager and tabs to a
 * nested-scroll parent. It then observes the banner and pager LiveData of a BrandViewModel and
 * starts both loads, so the handlers fill the views when results arrive.
 */
package com.jalsario.business.setup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.banner.BrandViewModel
import app.setup.callbacks.BrandBannerHandler
import app.setup.callbacks.BrandPagerHandler
import com.google.android.material.tabs.TabLayout
import com.jalsario.business.common.ScreenCache
import com.jalsario.business.common.views.NestedScrollingParent2LayoutImpl1
import com.jalsario.business.setup.adapter.HomeBaseFragment
import com.jalsario.smartcam.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import kotlinx.coroutines.launch
import tabs.TabLayoutUtils
import drawable.NetworkHelper

class BrandFragment : HomeBaseFragment() {
    private val retainStateEnabled = true

    private val brandViewModel by viewModels<BrandViewModel>()


    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var bannerView: Banner<com.jalsario.business.setup.Banner, BannerAdapter<com.jalsario.business.setup.Banner, *>>

    /**
     * Always reports true through the constant above.
     */
    override fun isLightStatusBar(): Boolean {
        return retainStateEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_brands_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        val c = view.context
        // 状态栏高度，首次读取后缓存
        var statusBarHeight = ScreenCache.statusBarHeight
        // Null means no earlier lookup; when the system dimen is missing, resourceId is 0 and the
        // margin falls back to 0.
        if (statusBarHeight == null) {
            val resourceId: Int = c.resources.getIdentifier("status_bar_height", "dimen", "android")
            statusBarHeight =
            if (resourceId > 0) c.resources.getDimension(resourceId).toInt() else 0
            ScreenCache.statusBarHeight = statusBarHeight
        }
        lp.setMargins(0, statusBarHeight, 0, 0)
        view.layoutParams = lp

        bannerView = view.findViewById(R.id.brandBanner)

        val layoutParams = bannerView.layoutParams as ViewGroup.MarginLayoutParams
        val screenWidth = requireContext().resources.displayMetrics.widthPixels
        // 计算目标高度（保持原始比例）
        layoutParams.height = (screenWidth - NetworkHelper.dipToPxInt(128f)) * 272 / 472
        bannerView.layoutParams = layoutParams

        // Binds banner playback to the view lifecycle rather than the fragment's.
        bannerView.addBannerLifecycleObserver(viewLifecycleOwner)
        bannerView.setBannerGalleryEffect(53, 11, 0.9f)
        viewPager = view.findViewById(R.id.brandViewPager)
        val brandTab = view.findViewById<TabLayout>(R.id.brand_tab)
        TabLayoutUtils.setTabStyle(brandTab, -14935012, -5592406, null, null, 12)
        brandTab.tabMode = TabLayout.MODE_SCROLLABLE
        // A zero height hides the selection indicator; setupWithViewPager then builds tabs from
        // the pager adapter and keeps selection in sync.
        brandTab.setSelectedTabIndicatorHeight(0)
        brandTab.setupWithViewPager(viewPager)
        tabLayout = brandTab
        val scrollerParent = view.findViewById<NestedScrollingParent2LayoutImpl1>(R.id.scrollerParent)

        // All three views must already be assigned here.
        scrollerParent.setViewPager(viewPager)
        scrollerParent.setTopView(bannerView)
        scrollerParent.setTabLayout(tabLayout)
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed.
        brandViewModel.bannerLiveData.observe(viewLifecycleOwner, Observer(BrandBannerHandler(this) as (Any?) -> Unit))
        brandViewModel.pagerLiveData.observe(viewLifecycleOwner, Observer(BrandPagerHandler(this) as (Any?) -> Unit))
        // Separate coroutines let banner and brand loads run independently, in the ViewModel's
        // scope, and they restart on each view creation.
        with(brandViewModel) {
            viewModelScope.launch { loadBannerData() }
        }
        with(brandViewModel) {
            viewModelScope.launch { loadBrandData() }
        }
    }


    companion object {

        const val DEFAULT_POSITION = 0
    }



}
