/*
 * Shows one tab page of the home screen, for the page index in its "index" argument. That page is
 * a strip of tag tabs over a pager of content pages. It shares MainViewModel with its parent
 * fragment: shouldLoad starts a HotTagsLoader on that model, and the view observes tagsLiveData
 * (index 0) or tagResult (other indexes) from the same model. A successful result adds one tab per
 * tag and installs the content adapter. TabStyleListener bolds, colours and backs the selected
 * tab.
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
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.smartcam.R
import drawable.DrawableBuilder.build as drawable
import drawable.NetworkHelper.showToast
import kotlinx.coroutines.launch
import app.makeup.coroutines.MakeupClickListener
import app.setup.MainContentsPagerAdapter
import app.session.UserSessionManager
import app.banner.HotTagsLoader
import app.banner.MainViewModel

class MainTabFragment : ViewPagerLazyLoadFragment() {
   
	companion object {
		const val DEFAULT_TAB_INDEX = 0
	}

	/**
	 * The model is scoped to the parent fragment, so every tab page under one parent works on the
	 * same MainViewModel instance.
	 */
	private val viewModel: MainViewModel by lazy {
		ViewModelProvider(requireParentFragment()).get(MainViewModel::class.java)
	}
	/**
	 * This stays -1 until onViewCreated reads the argument, so shouldLoad starts nothing before
	 * then.
	 */
	private var tabIndex = -1
	private var postVideoView: View? = null

	/**
	 * The return value is always false; the load is only started here. Its result is read through
	 * the LiveData observed in onViewCreated.
	 */
	override suspend fun shouldLoad(): Boolean {
		if (tabIndex < 0) {
			return false
		}
		viewModel.viewModelScope.launch { HotTagsLoader(tabIndex, viewModel).load() }
		return false
	}

	private fun updatePostVideoVisibility(view: View?) {
		view ?: return
		// The post-video button shows only on index 1, and only when the current user's isVideo is
		// 1. Otherwise it is GONE.
		if (tabIndex == 1 && UserSessionManager.currentUser?.isVideo == 1) {
			view.visibility = View.VISIBLE
			view.setOnClickListener(MakeupClickListener(this, 4))
			view.background = drawable { it.apply {
				radius = 6f
				cornerFlags = 15
				gradientColors = intArrayOf(R.color.makeup_main_color)
			} }
		} else {
			view.visibility = View.GONE
		}
	}

	override fun onResume() {
		super.onResume()
		// This is re-checked on every resume, so the button follows changes to the current user
		// made while the page was away.
		updatePostVideoVisibility(postVideoView)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A missing "index" argument, or missing arguments, gives index 0.
		tabIndex = arguments?.getInt("index", DEFAULT_TAB_INDEX) ?: DEFAULT_TAB_INDEX
		val contentPagerView = view.findViewById<ViewPager>(R.id.hotMakeupContents)
		val categoryTab = view.findViewById<TabLayout>(R.id.hotMakeupTab).apply {
			tabMode = TabLayout.MODE_SCROLLABLE
			setTabTextColors(0xffaaaaaa.toInt(), 0xFFFF6792.toInt())
			setSelectedTabIndicatorColor(context.getColor(R.color.color_f2))
			setupWithViewPager(contentPagerView)
		}
		val selectedBg = drawable { it.apply {
			cornerFlags = 15
			radius = 14f
			colors = intArrayOf(0xFFFFE1E1.toInt())
		} }
		val unSelectedBg = drawable { it.apply {
			cornerFlags = 15
			radius = 14f
			colors = intArrayOf(0)
		} }
		categoryTab.addOnTabSelectedListener(TabStyleListener(categoryTab, selectedBg, unSelectedBg))

		postVideoView = view.findViewById<View>(R.id.postVideo)
		updatePostVideoVisibility(postVideoView)
		viewModel.run {
			// Index 0 observes tagsLiveData and every other index observes tagResult, both on the
			// shared model.
			val liveData = if (tabIndex == 0) tagsLiveData else tagResult
			liveData.observe(viewLifecycleOwner) {
				when (it) {
                    is Result.Success<*> -> {
                        // loaded is set only on a successful result. An Error leaves it unchanged
                        // and only shows a toast.
                        loaded = true
                        // This is an unchecked cast. Data that is not a List of TagBean fails when
                        // its elements are read as TagBean.
                        val tabs = it.data as List<TagBean>
                        for (tag in tabs) {
                            categoryTab.run {
                                val tab = newTab().apply {
                                    text = tag.name
                                    id = tag.id
                                }
                                // The second argument selects a new tab only when the strip was
                                // empty before it. For tags [A, B, C], only A starts selected.
                                addTab(tab, tabCount == 0)
                            }
                        }
                        // The adapter gets the same tag list, with true passed only on index 1.
                        contentPagerView.adapter = MainContentsPagerAdapter(childFragmentManager, tabs, tabIndex == 1)
                    }

                    is Result.Error -> {
                        showToast(it)
                    }

                    else -> {}
                }
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_main_hot_makeup, container, false)
	}

	/**
	 * The TabLayout's first child holds one view per tab, in tab position order. The listener
	 * swaps the backgrounds of those views.
	 */
	private class TabStyleListener(private val tabLayout: TabLayout,
	                               private val activeBackground: GradientDrawable,
	                               private val inactiveBackground: GradientDrawable) : TabLayout.OnTabSelectedListener {
		override fun onTabSelected(tab: TabLayout.Tab?) {
			// Both branches give the tab's view the active background; a null tab falls back to
			// position 0.
			if (tab != null && tab.tag == "1") {
				(tabLayout.getChildAt(0) as ViewGroup).getChildAt(tab.position).background = activeBackground
				tab.tag = 1
			} else {
				(tabLayout.getChildAt(0) as ViewGroup).getChildAt(tab?.position ?: 0).background = activeBackground
			}

			tab?.text?.run {
				// The text is trimmed and rebuilt as a span over its full length, so padding
				// around a name is dropped. Empty text gets zero-length spans.
				val owner = toString().trim()
				SpannableString(owner).apply {
					setSpan(StyleSpan(Typeface.BOLD), 0, owner.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
					setSpan(ForegroundColorSpan(0xFFFF6792.toInt()), 0, owner.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
					tab?.text = this
				}
			}
		}
	
		override fun onTabUnselected(tab: TabLayout.Tab?) {
			(tabLayout.getChildAt(0) as ViewGroup).getChildAt(tab?.position ?: 0).background = inactiveBackground
			tab?.text?.run {
				val owner = toString().trim()
				SpannableString(owner).apply {
					setSpan(StyleSpan(Typeface.NORMAL), 0, owner.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
					setSpan(ForegroundColorSpan(0xFFAAAAAA.toInt()), 0, owner.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
					tab?.text = this
				}
			}
		}
	
		/**
		 * Reselecting a tab leaves its style as it is.
		 */
		override fun onTabReselected(tab: TabLayout.Tab?) {
		}
	}
}
