/*
 * Shows one user's paged content in a two-column grid: videos for tab 0 and liked makeup products
 * for tab 1. The content sits in a bare FrameLayout that switches between a RecyclerView and an
 * empty-state layout. The tab and user id come from the arguments, and onResume may adopt the
 * session user instead. requestPage asks the MainViewModel shared with the parent fragment for a
 * page, and the LiveData observers registered in initData apply each answer to the adapter and
 * advance currentPage and hasNext. Video broadcasts and, for the logged-in user's own list, the
 * activity-wide vote flow rewrite that LiveData as a fresh page 1, so their changes also pass
 * through the same observers.
 */
package com.jalsario.business.setup.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.banner.MainViewModel
import app.banner.LikedMakeupListLoader
import app.banner.ProductVoteViewModel
import decoration.ItemSpacingDecoration as GridSpaceItemDecoration
import app.session.UserSessionManager
import app.setup.callbacks.MeContentScrollListener
import drawable.NetworkHelper.dipToPxInt
import drawable.NetworkHelper.showToast

import com.jalsario.business.MakeupApp
import com.jalsario.business.common.Result
import app.setup.MakeupAdapter as AdapterForMainMakeup
import app.setup.VideoShowAdapter as AdapterForMainVideo
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.ShowProduct
import com.jalsario.business.setup.VideoShow
import com.jalsario.business.setup.ViewPagerLazyLoadFragment
import com.jalsario.smartcam.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class MeContentFragment : ViewPagerLazyLoadFragment() {

    /**
     * Created in onCreateView and returned as the whole view, so it must exist before
     * setupRecyclerView or showEmptyView run.
     */
    private lateinit var frameLayoutView: FrameLayout
    var viewModel: MainViewModel? = null
    /**
     * Number of the last page applied to the adapter. DEFAULT_PAGE (0) means nothing has been
     * shown yet, so the first request is for page 1.
     */
    @JvmField var currentPage = DEFAULT_PAGE
    var hasNext = true

    private var smartVideoReceiver: VideoActionReceiver? = null
    private var loadJob: Job? = null

    private var userId: Int = -1
    private var isCurrentUser: Boolean = false

    /**
     * Built on first use, so tabIndex must already be read from the arguments. Each column gets
     * half the screen width minus 45dp; for example, at 1080 px wide and density 3 that is (1080 -
     * 135) / 2 = 472 px.
     */
    private val adapter: RecyclerView.Adapter<*> by lazy {
        val itemWidth = (MakeupApp.app.resources.displayMetrics.widthPixels - dipToPxInt(45f)) / 2
        if (tabIndex == 1) {
            AdapterForMainMakeup(
                itemWidth = itemWidth,
                listener = ViewModelProvider(requireActivity()).get(ProductVoteViewModel::class.java),
                onItemClick = ProductClickHandler(this) as (ShowProduct) -> Unit
            )
        } else {
            AdapterForMainVideo(
                itemWidth,
                VideoClickHandler(this) as (VideoShow) -> Unit
            )
        }
    }

    /**
     * Set only when onResume adopts the session user; the next non-empty liked page is then pushed
     * once through the vote flow.
     */
    private var shouldAddLikedProducts = false

    /**
     * Stays -1 until onCreateView runs, and requestPage does nothing while it is -1.
     */
    private var tabIndex = -1

    companion object {

        const val DEFAULT_PAGE = 0

        /**
         * Replaces whatever the frame holds with a fresh grid that reuses the same lazily built
         * adapter. Because of this, a page-1 result can rebuild the view without losing the
         * adapter's data.
         */
        fun setupRecyclerView(fragment: MeContentFragment) {
            fragment.frameLayoutView.removeAllViews()
            val recyclerView = RecyclerView(fragment.requireContext())

            recyclerView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The value 2 is View.OVER_SCROLL_NEVER.
            recyclerView.overScrollMode = 2

            val gridLayoutManager = GridLayoutManager(fragment.requireContext(), 2)
            recyclerView.layoutManager = gridLayoutManager

            recyclerView.adapter = getAdapter(fragment)

            // The scroll listener gets the fragment so it can ask for further pages as the grid
            // nears its end.
            recyclerView.addOnScrollListener(
                MeContentScrollListener(
                    gridLayoutManager,
                    fragment
                )
            )

            // A zero change duration makes items updated in place redraw without the cross-fade.
            recyclerView.itemAnimator?.apply {
                this.changeDuration = 0L
            }
            recyclerView.addItemDecoration(GridSpaceItemDecoration(15f))

            fragment.frameLayoutView.addView(recyclerView)
        }

        @JvmStatic fun getAdapter(fragment: MeContentFragment): RecyclerView.Adapter<*> {
            return fragment.adapter
        }
    }

    /**
     * Always returns false. The page it requests reaches the screen through the observers set up
     * in initData.
     */
    override suspend fun shouldLoad(): Boolean {
        requestPage(currentPage + 1)
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myJourneyBundle = arguments
        // Without arguments the tab falls back to 0 (videos). A userId of -1 means no user was
        // given, and onResume() may fill it in from the session.
        tabIndex = myJourneyBundle?.getInt("index") ?:0
        userId = myJourneyBundle?.getInt("userId") ?:-1
        frameLayoutView = FrameLayout(requireContext())
        return frameLayoutView
    }

    /**
     * Without a user id, only the empty view is shown and nothing is observed.
     */
    private fun initData() {
        val currentUserId = userId
        if (currentUserId != -1) {
            viewModel = ViewModelProvider(requireParentFragment()).get(MainViewModel::class.java)
            if (tabIndex == 0) {
                //videos
                viewModel?.videosLiveData?.observe(viewLifecycleOwner) { pagedInfo ->
                    if (pagedInfo.page != currentPage) {
                        // Page 1 decides the layout. An empty first page shows the empty view, and
                        // any other first page builds the grid. In both cases the lazy-load flag
                        // is set.
                        if (pagedInfo.page == 1) {
                            if (pagedInfo.items.isEmpty()) {
                                showEmptyView()
                            } else {
                                setupRecyclerView(this)
                            }
                            loaded = true
                        }

                        (adapter as AdapterForMainVideo).updateData(
                            pagedInfo.page > 1,
                            pagedInfo.items
                        )
                        hasNext = pagedInfo.hasNext
                        currentPage++
                    }
                }

                // Any earlier receiver is unregistered first, because initData can run more than
                // once for the same view.
                smartVideoReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
                smartVideoReceiver = VideoActionReceiver()
                LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(smartVideoReceiver!!, IntentFilter("com.smart.video"))


            } else {
                //liked makeups
                viewModel?.likedMakeupLiveData?.observe(viewLifecycleOwner) { result ->

                    var isEmptyList = (currentPage == DEFAULT_PAGE)
                    when (result) {
                        is Result.Error -> {
                            showToast(result)
                        }

                        is Result.Success -> {
                            if (result.data.page == DEFAULT_PAGE + 1) {
                                loaded = true
                            }
                            isEmptyList = if (result.data.page == DEFAULT_PAGE + 1) result.data.items.isNullOrEmpty() else false
                            if (result.data.page == DEFAULT_PAGE + 1) {
                                // Page 1 always rebuilds the grid, even when it is empty. The
                                // empty view set below then replaces it.
                                setupRecyclerView(this)
                            }
                            hasNext = result.data.hasNext
                            (adapter as AdapterForMainMakeup).updateList(result.data.page > 1, result.data.items)
                            // Unlike the video tab, results are applied whatever their page
                            // number. currentPage only moves forward, so a republished page 1
                            // leaves it unchanged.
                            if (result.data.page > currentPage) {
                                currentPage += 1
                            }

                            // Each item of the first non-empty result is emitted once into the
                            // shared vote flow, and the flag is then cleared.
                            if (shouldAddLikedProducts && result.data.items.isNotEmpty()) {
                                val productVoteViewModel = ViewModelProvider(requireActivity()).get(ProductVoteViewModel::class.java)
                                result.data.items.forEach {
                                    productVoteViewModel.voteFlow.tryEmit(it)
                                }
                                shouldAddLikedProducts = false
                            }

                        }
                        else -> {

                        }
                    }

                    if (isEmptyList)
                        showEmptyView()
                }
            }

            val currentUser = UserSessionManager.currentUser
            val loggedInUserId = currentUser?.userId ?: -1
            // The vote flow is collected only when the shown user is the logged-in user, so only
            // one's own liked list follows live votes.
            val fl = currentUserId == loggedInUserId
            // initData can run again from onViewCreated and onResume(). Cancelling first keeps a single
            // collector, so no vote is applied twice.
            loadJob?.cancel(null)
            loadJob = if (fl) {
                val productVoteViewModel = ViewModelProvider(requireActivity()).get(ProductVoteViewModel::class.java)
                lifecycleScope.launch {
                    productVoteViewModel.voteFlow.collect(
                        ProductVoteCollector(this@MeContentFragment)
                    )
                }
            } else {
                null
            }

        } else {
            showEmptyView()
        }
    }



    fun requestPage(page: Int) {
        if (tabIndex != -1) {
            // Page 1 or lower is always allowed, so a reload works even after the last page
            // reported no next page.
            if (hasNext || page <= 1) {
                val currentUserId = userId
                if (currentUserId != -1) {
                    if (tabIndex == 0) {
                        viewModel?.loadVideoList(-1, page, currentUserId)
                    } else {
                        viewModel?.let {
                            val params = ArrayMap<String, Any>().apply {
                                put("pageSize", 20)
                                put("currentPage", page)
                                put("authorId", currentUserId)
                            }
                            // The key ties a request to a user and a page; for example, user 42
                            // and page 3 give liked_makeup_list_42_3.
                            val key = "liked_makeup_list_${currentUserId}_$page"
                            // Skip pages whose request is already in flight
                            if (!it.loadingKeys.contains(key)) {
                                it.loadingKeys.add(key)
                                // The request runs in the ViewModel's scope, so it is not tied to
                                // this fragment's lifecycle.
                                it.viewModelScope.launch {
                                    LikedMakeupListLoader(it,
                                        "https://services.photoapp.example/svr/user/getUpVoteList",
                                        key,
                                        params,
                                        page
                                    )()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment opened without a user id takes the session user once someone is logged in. It
        // then sets up the observers and loads page 1.
        if (userId == -1) {
            val currentUser = UserSessionManager.currentUser
            if (currentUser != null) {
                userId = currentUser.userId
                isCurrentUser = true
                shouldAddLikedProducts = true
                initData()
                requestPage(1)
            }
        } else if (isCurrentUser) {
            if (!UserSessionManager.isLoggedIn()) {
                isCurrentUser = false
                userId = -1
                showEmptyView()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        smartVideoReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paging restarts with each new view, so the observers attached in initData treat the next
        // page 1 as new.
        currentPage = DEFAULT_PAGE
        hasNext = true
        
        // Update isCurrentUser state
        val currentUser = UserSessionManager.currentUser
        // Compares the argument user with the session user. This decides in initData whether the
        // vote flow is collected.
        isCurrentUser = currentUser != null && userId == currentUser.userId

        initData()
    }

    /**
     * Clears the frame, including any grid, and inflates the empty-state layout into it.
     */
    private fun showEmptyView() {
        frameLayoutView.removeAllViews()
        LayoutInflater.from(requireContext()).inflate(R.layout.item_me_empty, frameLayoutView, true)
    }

    inner class VideoActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "com.smart.video") {
                val action = intent.getStringExtra("action")
                val featureId = intent.getIntExtra("featureId", -1)
                // Both answers come as page 1: paging counts from the start again, or the observer
                // drops them as already applied.
                currentPage = DEFAULT_PAGE

                // A delete drops every loaded video with that id and publishes the rest as page 1,
                // keeping the old hasNext. For example, deleting id 7 from items 5, 7 and 9
                // publishes 5 and 9.
                if ("delete" == action && featureId != -1) {
                    viewModel?.let {
                        val dataToUpdate = ArrayList<VideoShow>(30)
                        it.videosLiveData.value?.items?.forEach { item ->
                            if (featureId != item.id) {
                                dataToUpdate.add(item)
                            }
                        }

                        it.videosLiveData.value?.apply {
                            it.videosLiveData.setValue(
                                PagedAbstractData(
                                    hasNext = this.hasNext,
                                    page = 1,
                                    items = dataToUpdate
                                )
                            )
                        }
                    }
                } else if ("add" == action && featureId == -1) {
                    // An add carries no feature id and reloads the list from page 1.
                    requestPage(1)
                }
            }
        }
    }

    /**
     * Applies vote changes to the liked makeup list currently shown. It publishes the result as a
     * new page 1 through likedMakeupLiveData, so the fragment's observer updates the grid.
     */
    class ProductVoteCollector(
        private val fragment: MeContentFragment
    ): FlowCollector<ShowProduct> {
        override suspend fun emit(value: ShowProduct) {
            // Only the makeup tab's adapter holds a list that votes can change; on the video tab,
            // every emission is ignored.
            if (getAdapter(fragment) is AdapterForMainMakeup) {
                val shownList =
                    (getAdapter(fragment) as AdapterForMainMakeup).differ.currentList
                val vmp = fragment.viewModel
                if (vmp != null) {
                    if (shownList.isNotEmpty()) {
                        val match = shownList.firstOrNull { it.id == value.id }
                        val exist = match != null

                        val newList = shownList.toMutableList()
                        var isChanged = false
                        // A vote for a product that is not shown puts it at the top. Removing a
                        // vote from a shown product deletes every entry with its id. In all other
                        // cases nothing is published.
                        if (value.isVote && !exist) {
                            newList.add(0, value)
                            isChanged = true
                        } else if(!value.isVote && exist) {
                            // The loop walks backwards so that each removal leaves the indices
                            // still to be checked unchanged.
                            for (i in newList.indices.reversed()) {
                                if (newList[i].id == value.id) {
                                    newList.removeAt(i)
                                }
                            }
                            isChanged = true
                        }

                        if (isChanged) {
                            // The previous hasNext is kept when the last value was a success;
                            // otherwise paging is assumed to continue.
                            val hasNext = if (vmp.likedMakeupLiveData.value is Result.Success)
                                (vmp.likedMakeupLiveData.value as Result.Success<PagedAbstractData<List<ShowProduct>>>).data.hasNext
                            else true
                            vmp.likedMakeupLiveData.setValue(Result.Success(
                                PagedAbstractData(
                                    hasNext = hasNext,
                                    page = 1,
                                    items = newList.toList()
                            )))
                        }

                    } else if (value.isVote) {
                        // When the shown list is empty, a new vote becomes a single-item page 1
                        // with no next page. Removing a vote from an empty list does nothing.
                        vmp.likedMakeupLiveData.setValue(
                            Result.Success(
                                PagedAbstractData(
                                    hasNext = false,
                                    page = DEFAULT_PAGE+ 1,
                                    items = listOf(value)
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
