package com.jalsario.business.setup.fragments

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.banner.BrandItemLoader
import app.banner.BrandItemViewModel
import app.fragment.LiveDataObserver
import app.makeup.adapter.BrandAdapter
import app.setup.callbacks.BrandContentsStateHandler
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.setup.ViewPagerLazyLoadFragment
import kotlinx.coroutines.launch

/**
 * The products of one brand, or of the whole brand group for the leading "全部" tab (id -1): a
 * page of BrandTabFragment, built by its pager adapter with the brand under "data" and the group
 * id under "categoryId". A 2-column grid, 20 per request, the next page requested when 10 or
 * fewer items are left below the last visible one. A tap opens the series try-on
 * (BrandClickHandler). Results arrive through BrandContentsStateHandler, which sets [loaded],
 * [page] and [loadable] and fills [adapter].
 */
class BrandContentsFragment : ViewPagerLazyLoadFragment() {

    /** Id of the brand shown, -1 for every brand of the group. Results for another id are dropped. */
    @JvmField
    var brandId = -1

    /** Pages applied so far; the next request asks for page + 1. */
    @JvmField
    var page = 0

    /** False once the server said there is no further page. */
    @JvmField
    var loadable = true

    /** Created on first use and kept with the fragment, so a recreated view shows the same list. */
    @JvmField
    val adapter: Lazy<BrandAdapter> = lazy { BrandAdapter(BrandClickHandler(this)) }

    private var categoryId = -1
    private var recyclerView: RecyclerView? = null

    private val viewModel by lazy { ViewModelProvider(this).get(BrandItemViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        brandId = arguments?.getParcelable<TagBean>("data")?.id ?: -1
        categoryId = arguments?.getInt("categoryId", -1) ?: -1
        // Observed with the fragment's own lifecycle: a view recreated by the pager does not get
        // the last page delivered (and appended) a second time.
        viewModel.brandLiveData.observe(this, LiveDataObserver(BrandContentsStateHandler(this), 13))
    }

    override suspend fun shouldLoad(): Boolean {
        // The handler marks the page loaded once a result arrives. The pager shows a page before
        // attaching it; onViewCreated asks again then.
        if (context == null) return false
        loadPage(page + 1)
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With the items' own 6dp padding this leaves each image about half of the screen
        // width minus 45dp, the size the adapter loads.
        return pagedGrid(requireContext(), 2, 9f, adapter.value) { loadPage(page + 1) }
            .also { recyclerView = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view; detach it so it does not keep the old list view.
        recyclerView?.adapter = null
        recyclerView = null
    }

    /**
     * Requests [requestPage] of `/product/getProductList` unless one is still running or no page
     * is left after the first. The group id is always sent; the brand id only for a single brand,
     * so the "全部" tab asks for the whole group.
     */
    private fun loadPage(requestPage: Int) {
        if (requestPage > 1 && !loadable) return
        val model = viewModel
        if (model.loadJob != null) return
        val params = ArrayMap<String, Any?>(4).apply {
            put("pageSize", 20)
            put("currentPage", requestPage)
            put("categoryId", categoryId)
            // Null values are left out of the request body.
            put("brandId", brandId.takeIf { it != -1 })
        }
        val tagId = brandId
        model.loadJob = model.viewModelScope.launch {
            BrandItemLoader(model, params, tagId, requestPage).load()
        }
    }
}
