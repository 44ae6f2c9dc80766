package com.jalsario.business.setup.fragments

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.DimensionUtils

/**
 * The tag pages' grid of [columns]: full size, [sidePaddingDp] on both sides, and [loadMore] once a
 * scroll stops with 10 or fewer items left below the last visible one.
 */
internal fun pagedGrid(
    context: Context,
    columns: Int,
    sidePaddingDp: Float,
    gridAdapter: RecyclerView.Adapter<*>,
    loadMore: () -> Unit,
): RecyclerView = RecyclerView(context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val sidePadding = DimensionUtils.dpToPx(context, sidePaddingDp)
    setPadding(sidePadding, 0, sidePadding, 0)
    clipToPadding = false
    val gridLayoutManager = GridLayoutManager(context, columns)
    layoutManager = gridLayoutManager
    adapter = gridAdapter
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                gridAdapter.itemCount - gridLayoutManager.findLastVisibleItemPosition() <= 10
            ) {
                loadMore()
            }
        }
    })
}
