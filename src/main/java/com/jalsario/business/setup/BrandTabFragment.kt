/*
 * Shows one brand group as a scrollable tab strip over a pager, with the selected tab drawn with a
 * rounded tinted background and bold pink text. onViewCreated reads the group id from the
 * arguments and looks it up in the value that the parent fragment's BrandViewModel holds at that
 * moment. It then builds the pager adapter from that group's brands. TabStyleListener swaps tab
 * backgrounds and text spans as the selection moves, using drawables built from the two style
 * objects at the end of the file. The pager stays empty unless that value is already a success
 * when the view is created.
 */
package com.jalsario.business.setup

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.smartcam.R
import app.setup.BrandContentsPagerAdapter as BrandPagerAdapter
import drawable.DrawableSpec
import drawable.DrawableBuilder.build as drawable
import app.banner.BrandViewModel

class BrandTabFragment : ViewPagerLazyLoadFragment() {
    /**
     * Replaced in onViewCreated by the "id" argument, or by 0 when there are no arguments or the
     * key is missing.
     */
    private var selectedBrandId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_brand_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedBrandId = arguments?.getInt("id", 0) ?: 0
        val viewPager = view.findViewById<ViewPager>(R.id.hotMakeupContents)
        val tabLayout = view.findViewById<TabLayout>(R.id.hotMakeupTab)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.setTabTextColors(0xFFAAAAAA.toInt(), 0xFFFF6792.toInt())
        tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF.toInt())
        // Tabs come from the pager's adapter, which is set further down once the brand list is
        // found.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabStyleListener(tabLayout, drawable(HighlightTabStyle), drawable(TransparentTabStyle)))
        // The value is read once and not observed, so data that arrives later does not fill the
        // pager.
        val result = ViewModelProvider(requireParentFragment()).get(BrandViewModel::class.java)
            .data.value
        if (result is Result.Success) {
            // If no group has this id, or its brands are null, no adapter is set and the pager
            // stays empty.
            result.data.firstOrNull { it.id == selectedBrandId }?.brands?.toMutableList()?.let {
                // A combined entry with id -1 is added at the front only when there are two or
                // more brands, so 3 brands give 4 tabs and a single brand gets no extra tab.
                if (it.size > 1) {
                    it.add(0, TagBean(-1, "全部"))
                }
                viewPager.adapter = BrandPagerAdapter(childFragmentManager, it, selectedBrandId)
            }
        }
    }

    /**
     * Each tab's view is looked up as the child of the TabLayout's first child at the tab's
     * position.
     */
    private class TabStyleListener(private val layout: TabLayout,
                                   private val selectedStyle: GradientDrawable,
                                   private val normalStyle: GradientDrawable,
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Both branches give the tab the selected background; a tab whose tag is the string
            // "1" also gets its tag replaced by the integer 1.
            if (tab != null && tab.tag == "1") {
                (layout.getChildAt(0) as ViewGroup).getChildAt(tab.position).background = selectedStyle
                tab.tag = 1
            } else {
                (layout.getChildAt(0) as ViewGroup).getChildAt(tab?.position ?: 0).background = selectedStyle
            }
            // The text is rebuilt from a trimmed plain string, so any earlier spans are dropped
            // before bold and pink are applied over the whole length.
            tab?.text?.toString()?.trim()?.let {
                val spannableString = SpannableString(it)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(0xFFFF6792.toInt()), 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab?.text = spannableString
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            (layout.getChildAt(0) as ViewGroup).getChildAt(tab?.position ?: 0).background = normalStyle
            tab?.text?.toString()?.trim()?.let {
                val spannableString = SpannableString(it)
                spannableString.setSpan(StyleSpan(Typeface.NORMAL), 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // 0x66AAAAAA already fits in an Int, so it needs no toInt(); its 0x66 alpha makes
                // unselected text a translucent grey.
                spannableString.setSpan(ForegroundColorSpan(0x66AAAAAA), 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab?.text = spannableString
            }
        }
    }
}

/**
 * Both styles set the same corner flags and radius and differ only in fill colour, so changing
 * tabs changes only the background colour.
 */
private object HighlightTabStyle : (DrawableSpec) -> Unit {
    override fun invoke(spec: DrawableSpec) {
        spec.cornerFlags = 15

        spec.radius = 14.0f

        spec.colors = intArrayOf(0xFFFFE1E1.toInt())
    }
}

private object TransparentTabStyle : (DrawableSpec) -> Unit {
    override fun invoke(spec: DrawableSpec) {
        spec.cornerFlags = 15

        spec.radius = 14.0f

        // A fully transparent fill, so unselected tabs show no background of their own.
        spec.colors = intArrayOf(0x00000000)
    }
}
