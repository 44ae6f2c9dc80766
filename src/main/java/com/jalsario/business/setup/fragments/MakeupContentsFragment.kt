package com.jalsario.business.setup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.banner.MakeupDataLoader
import app.banner.MakeupDataModel
import app.fragment.LiveDataObserver
import app.makeup.adapter.MakeupAdapter
import app.setup.callbacks.MakeupContentsStateHandler
import com.jalsario.business.setup.ViewPagerLazyLoadFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One tag of the makeup library (a page of MakeupFragment, built by TagPagerAdapter with the
 * tag's "id" and "name"): a 3-column grid of looks, 20 per request, the next page requested when
 * 10 or fewer items are left below the last visible one. A tap opens the look on the live camera
 * (MakeupClickHandler). Results arrive through MakeupContentsStateHandler, which sets [loaded],
 * [page] and [loadable] and fills [adapter].
 */
class MakeupContentsFragment : ViewPagerLazyLoadFragment() {

    /** Pages applied so far; the next request asks for page + 1. */
    @JvmField
    var page = 0

    /** False once the server said there is no further page. */
    @JvmField
    var loadable = true

    /** Created on first use and kept with the fragment, so a recreated view shows the same list. */
    @JvmField
    val adapter: Lazy<MakeupAdapter> = lazy { MakeupAdapter(MakeupClickHandler(this)) }

    private var tagId = -1
    private var loadJob: Job? = null
    private var recyclerView: RecyclerView? = null

    private val viewModel by lazy { ViewModelProvider(this).get(MakeupDataModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tagId = arguments?.getInt("id", -1) ?: -1
        // Observed with the fragment's own lifecycle: a view recreated by the pager does not get
        // the last page delivered a second time.
        viewModel.liveData.observe(this, LiveDataObserver(MakeupContentsStateHandler(this), 16))
    }

    override suspend fun shouldLoad(): Boolean {
        // The handler marks the page loaded once a result arrives.
        loadPage(page + 1)
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter sizes three items (with their 3.5dp side margins) to the screen width
        // minus 44dp; this padding takes up the rest.
        return pagedGrid(requireContext(), 3, 11f, adapter.value) { loadPage(page + 1) }
            .also { recyclerView = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view; detach it so it does not keep the old list view.
        recyclerView?.adapter = null
        recyclerView = null
    }

    /** Requests [requestPage] unless a request is still running or no page is left after the first. */
    private fun loadPage(requestPage: Int) {
        if (tagId < 0 || (requestPage > 1 && !loadable)) return
        if (loadJob?.isActive == true) return
        val model = viewModel
        loadJob = model.viewModelScope.launch {
            MakeupDataLoader(model, LIST_URL, requestPage, tagId)()
        }
    }

    companion object {
        /** Looks of one library tag, paged: {pageSize, currentPage, tagId}. */
        private const val LIST_URL = "https://services.makeup-app.example/svr/hotstyles/getList"
    }
}
