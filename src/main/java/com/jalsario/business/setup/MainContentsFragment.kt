/*
 * Shows one tag's list in a two-column grid, either videos or products depending on the "isVideo"
 * argument, and asks for more pages as scrolling nears the end. loadPage requests videos through
 * the view model and products by launching HotMakeupListLoader. Each product request carries a
 * tag-and-page key that blocks a duplicate while it is pending. Results come back through the view
 * model's live data to the page handlers, which are given this fragment and registered in
 * onViewCreated. For products, a change of signed-in user reloads from page 1, vote changes redraw
 * the grid, and signing out clears vote marks.
 */
package com.jalsario.business.setup

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.MakeupApp
import com.jalsario.business.account.AccountStatusObserver
import com.jalsario.business.common.BaseActivity
import com.jalsario.business.edit.dao.TagBean
import decoration.ItemSpacingDecoration as SpaceItemDecoration
import app.setup.MakeupAdapter as AdapterForMainMakeup
import app.setup.VideoShowAdapter as HotVideoAdapter
import app.setup.MakeupPageHandler as ProductListHandler
import app.setup.VideoPageHandler as VideoListHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.session.UserSessionManager
import drawable.NetworkHelper.dipToPxInt as dpToPx
import app.banner.MainViewModel
import app.banner.HotMakeupListLoader
import app.banner.ProductVoteViewModel

class MainContentsFragment : ViewPagerLazyLoadFragment() {
    /**
     * The next request is for currentPage + 1; within this class it is only reset to PAGE_START,
     * in onResume.
     */
    var currentPage = 0
    /**
     * Set in onCreateView, before the lazy adapter is first read; reading the adapter earlier
     * would fix it as the product adapter.
     */
    private var isVideo = false
    private var loadJob: Job? = null
    private val viewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    /**
     * Scoped to the activity, so every fragment of that activity shares the same vote state.
     */
    private val brandViewModel by lazy { ViewModelProvider(requireActivity()).get(ProductVoteViewModel::class.java) }
    /**
     * When false, loadPage still allows page 1 but blocks every later page.
     */
    var hasMore = true
    /**
     * Stays -1, which blocks loading, until onCreateView sets it; a missing "data" argument gives
     * 0, which loads.
     */
    var tagId = -1
    val adapter: RecyclerView.Adapter<*> by lazy {
        // Integer arithmetic: if dpToPx(41f) returns 123 on a 1080-pixel-wide screen, padding is
        // (1080 - 123) / 2 = 478.
        val padding = (MakeupApp.getApp().resources.displayMetrics.widthPixels - dpToPx(41.0f)) / 2
        if (isVideo) HotVideoAdapter(padding, VideoClickAction(this) as (VideoShow) -> Unit)
        else AdapterForMainMakeup(padding, brandViewModel, ProductClickAction(this) as (ShowProduct) -> Unit)
    }
    /**
     * -1 stands for no signed-in user, matching the fallback in onResume and onViewCreated.
     */
    private var lastUserId = -1

    /**
     * Requests the next page itself and returns false.
     */
    override suspend fun shouldLoad(): Boolean {
        loadPage(currentPage + 1)
        return false
    }

    companion object {
        private const val PAGE_START = 0

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isVideo = arguments?.getBoolean("isVideo") ?: false
        tagId = (arguments?.getParcelable<TagBean>("data")?.id ?: 0)
        return RecyclerView(requireContext()).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            val layoutManager = GridLayoutManager(requireContext(), 2)
            this.layoutManager = layoutManager
            adapter = this@MainContentsFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Loads when the scroll stops within 10 items of the end: with 40 items
                        // and position 31 last visible, 40 - 31 = 9 triggers a load.
                        if (this@MainContentsFragment.adapter.itemCount - layoutManager.findLastVisibleItemPosition() <= 10) {
                            loadPage(currentPage + 1)
                        }
                    }
                }
            })
            // Zero add duration makes appended pages appear without an animation.
            itemAnimator?.addDuration = 0
            addItemDecoration(SpaceItemDecoration(15.0f))
        }
    }

    override fun onResume() {
        super.onResume()
        val userId = UserSessionManager.currentUser?.userId ?: -1
        // Video lists skip this reload, and a user change counts only once because lastUserId is
        // updated first.
        if (userId != lastUserId && !isVideo) {
            lastUserId = userId
            // Counted from the start again, or the page handler drops page 1 as already applied.
            currentPage = PAGE_START
            loadPage(PAGE_START + 1)
        }
    }

    private fun loadPage(page: Int) {
        // This parses as (!hasMore && page > 1) || tagId < 0, so page 1 is blocked only by a
        // negative tagId.
        if (!hasMore && page > PAGE_START + 1 || tagId < 0) return
        if (isVideo)
            viewModel.loadVideoList(tagId, page, 0)
        else {
            val model = viewModel
            val requestTagId = tagId
            val params = ArrayMap<String, Any>()
            params["pageSize"] = 20
            params["currentPage"] = page
            params["tagId"] = requestTagId
            // one request per tag and page while it is pending
            val requestKey = "${requestTagId}_$page"
            // A key such as "7_2" (tag 7, page 2) blocks repeats until it is removed from
            // loadingKeys; the loader receives the key and the view model. Video requests have no
            // such guard here.
            if (!model.loadingKeys.contains(requestKey)) {
                model.loadingKeys.add(requestKey)
                // Launched in the view model's scope, so the request is not cancelled when this
                // fragment's view is destroyed.
                model.viewModelScope.launch {
                    HotMakeupListLoader("https://services.example/svr/home/getHotstyleList", page, requestTagId, model, requestKey, params).load()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lastUserId = UserSessionManager.currentUser?.userId ?: -1
        if (isVideo)
            viewModel.videosLiveData.observe(viewLifecycleOwner, Observer(VideoListHandler(this)))
        else {
            viewModel.showProductsLiveData.observe(viewLifecycleOwner, Observer(ProductListHandler(this)))
            // onViewCreated runs again for each new view, so the previous collector is cancelled
            // before a new one starts.
            loadJob?.cancel()
            loadJob = viewLifecycleOwner.lifecycleScope.launch {
                // Every vote change redraws the whole grid, not just the changed item.
                brandViewModel.voteChanges.collect { adapter.notifyDataSetChanged() }
            }
        }
        if (!isVideo) {
            // On sign-out, voted products are unmarked in place and only those rows are refreshed.
            viewLifecycleOwner.lifecycle.addObserver(AccountStatusObserver { user ->
                if (user == null && adapter is AdapterForMainMakeup) {
                    val makeupAdapter = (adapter as AdapterForMainMakeup)
                    makeupAdapter.differ.currentList.forEachIndexed { index, showProduct ->
                        if (showProduct.isVote) {
                            showProduct.isVote = false
                            makeupAdapter.notifyItemChanged(index)
                        }
                    }
                }
            })
        }
    }
}
