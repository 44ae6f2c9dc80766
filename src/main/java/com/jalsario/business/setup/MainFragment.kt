/*
 * Builds the home screen and sends taps on its entries to the screens they open. onViewCreated
 * pushes the root below the status bar and hides the status-bar helper views in the activity's
 * decor. It then points every entry button at this fragment's onClick and ties the category tab
 * strip, the ViewPager and the header into the nested-scrolling parent. It also shows the banner
 * from BannerModel, asking for it only when none is held yet. onClick maps the tapped view's id to
 * a ContainerActivity launch with a "MakeupCategory" extra, or opens the banner's deep link.
 */
package com.jalsario.business.setup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.jalsario.business.common.WindowUtils
import com.jalsario.business.common.NavigationKt.openDeepLink
import com.jalsario.business.common.views.NestedScrollingParent2LayoutImpl1
import com.jalsario.business.common.views.TitleSelectIndicatorView
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.setup.adapter.HomeBaseFragment
import com.jalsario.smartcam.R
import drawable.NetworkHelper.dipToPxInt
import drawable.DrawableBuilder.build as drawable
import drawable.ClickBinder.bind as setOnClickListeners
import kotlinx.coroutines.launch
import app.setup.MainTabPagerAdapter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import app.banner.BannerModel

class MainFragment : HomeBaseFragment(), View.OnClickListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Always true, so isLightStatusBar always reports a light status bar.
     */
    private val isRoot: Boolean = true
    lateinit var viewPager: ViewPager

    private val viewModel: BannerModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ---- 1) 按状态栏高度设置顶部边距 ----
        run {
            // The cast needs the parent layout to hand out margin params; any other kind throws
            // ClassCastException here.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val context = view.context
            // The height is read from resources only once per process and kept in
            // WindowUtils.cachedStatusBarHeight for later calls.
            val field = WindowUtils.cachedStatusBarHeight
            val statusBarHeight = if (field != null) {
                field
            } else {
                val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                // When the system has no "status_bar_height" dimen, the id is 0, so the height
                // becomes 0. That 0 is cached too, so later calls do not look it up again.
                val h = if (resId > 0) context.resources.getDimension(resId).toInt() else 0
                WindowUtils.cachedStatusBarHeight = h
                h
            }
            params.setMargins(0, statusBarHeight, 0, 0)
            view.layoutParams = params
            // Inset fitting is turned off so the top margin set just above is the only status-bar
            // offset.
            view.setFitsSystemWindows(false)

            // ---- 2) 隐藏 statusbarutil 的伪状态栏与半透明视图 ----
            val decor = requireActivity().window.decorView as ViewGroup
            // Nullable lookups: when the activity has no such helper views, nothing is hidden and
            // nothing fails.
            decor.findViewById<View?>(R.id.statusbarutil_fake_status_bar_view)?.visibility = View.GONE
            decor.findViewById<View?>(R.id.statusbarutil_translucent_view)?.visibility = View.GONE
        }
        // Find and set OnClickListeners for all the buttons
        view.findViewById<View>(R.id.home_photo).setOnClickListener(this)
        view.findViewById<View>(R.id.home_live).setOnClickListener(this)
        // These four ids, plus the background views set up below, reach the photo-parse and
        // medical branches of onClick.
        setOnClickListeners(view, this, R.id.main_get_makeup_from_photo,
            R.id.main_get_makeup_from_photo_text, R.id.main_simulate_hospital, R.id.main_simulate_hospital_text)

        val bannerView = view.findViewById<ImageView>(R.id.home_banner)
        bannerView.setOnClickListener(this)
        val category = view.findViewById<TitleSelectIndicatorView>(R.id.category_tab)
        category.background = drawable { it.apply {
            gradientColors = intArrayOf(R.color.color_f2)
            radius = 20f
            cornerFlags = 3
        } }
        viewPager = view.findViewById(R.id.main_content)
        category.setupWithViewPager(viewPager)
        viewPager.adapter = MainTabPagerAdapter(childFragmentManager)
        // The nested-scrolling parent gets the header, tab strip and pager so it can coordinate
        // scrolling among them.
        val scrollerParent = view.findViewById<NestedScrollingParent2LayoutImpl1>(R.id.scrollerParent)
        scrollerParent.tabLayout = category
        scrollerParent.topView = view.findViewById(R.id.main_header)
        scrollerParent.viewPager = viewPager

        // Each banner value is drawn with 20dp rounded corners. The observer is bound to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.bannerLiveData.observe(viewLifecycleOwner) {
            Glide.with(this)
                .load(it.imageUrl)
                .transform(RoundedCornersTransformation(dipToPxInt(20f), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(bannerView)
        }
        // The ViewModel outlives the view, so a recreated view reuses the banner it already has.
        // The fetch runs in viewModelScope, not in the view's scope.
        if (viewModel.bannerLiveData.value == null) {
            viewModel.viewModelScope.launch {
                viewModel.loadBanner()
            }
        }

        /**
         * Set up the background of the main page buttons
         */
        val btnParseFromPhoto = view.findViewById<View>(R.id.parseFromPhotoBg).apply {
            background = drawable { it.apply {
                colors = intArrayOf(0xFFB9DAED.toInt())
                cornerFlags = 15
                radius = 25.5f
            } }
        }
        btnParseFromPhoto.setOnClickListener(this)
        view.findViewById<View>(R.id.medicalBg).apply {
            background = drawable { it.apply {
                colors = intArrayOf(0xFFD7D3EF.toInt())
                cornerFlags = 15
                radius = 25.5f
            } }
        }.setOnClickListener(this)
    }

    /**
     * Each branch that sets intent falls through to the single startActivity at the end. The
     * medical, banner and unknown-id branches return early and start nothing there.
     */
    override fun onClick(view: View?) {
        var intent: Intent
        when (view?.id) {
            R.id.home_photo -> {
                intent = Intent(requireContext(), ContainerActivity::class.java).apply {
                    // Example: home_photo sends MakeupCategory 0, home_live sends 1, and the
                    // photo-parse views send 2.
                    putExtra("MakeupCategory", 0)
                }
            }
            R.id.home_live -> {
                intent = Intent(requireContext(), ContainerActivity::class.java).apply {
                    putExtra("MakeupCategory", 1)
                }
            }
            R.id.parseFromPhotoBg, R.id.main_get_makeup_from_photo,
            R.id.main_get_makeup_from_photo_text -> {
                intent = Intent(requireContext(), ContainerActivity::class.java).apply {
                    putExtra("MakeupCategory", 2)
                }
            }
            R.id.medicalBg, R.id.main_simulate_hospital, R.id.main_simulate_hospital_text -> {
                // The medical entry reuses MakeupCategory 0. It is set apart only by the nested
                // bundle carrying isMedicalCosme = true.
                val bundle = Bundle().apply { putBoolean("isMedicalCosme", true) }
                startActivity(Intent(requireContext(), ContainerActivity::class.java).apply {
                    putExtra("MakeupCategory", 0)
                    putExtra("bundle", bundle)
                })
                return
            }
            R.id.home_banner -> {
                // A banner tap does nothing until a banner has loaded, and nothing when that
                // banner has no deepLink.
                val bannerBean = viewModel.bannerLiveData.value ?: return
                val deepLink = bannerBean.deepLink ?: return
                openDeepLink(requireContext(), deepLink)
                return
            } else -> return
        }
        startActivity(intent)
    }

    override fun isLightStatusBar(): Boolean {
        return isRoot
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_main, container, false)
    }

}
