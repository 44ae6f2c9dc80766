package com.jalsario.business.edit.makeup.fragments

import com.jalsario.business.edit.dao.MakeupItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Selects a picked image in the background list (adding it when it is not there yet), scrolls to
 * it and applies it; the same steps as BottomFilterLikeFragment's pickPhotoActionResultPath observer.
 */
class ScrollToMakeupItemCoroutine(
    private val fragment: BottomFilterLikeFragment,
    private val item: MakeupItem,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(200L)
        // The picked image is dropped if the background list has not been shown yet.
        val adapter = fragment.makeupAdapter ?: return
        var position = -1
        adapter.items.forEachIndexed { index, existing ->
            if (item.thumbUrl == existing.thumbUrl) {
                adapter.selectedPosition = index
                position = index
            }
        }
        if (position < 0) {
            (adapter.items as ArrayList<MakeupItem>).add(item)
            adapter.selectedPosition = adapter.items.size - 1
            adapter.notifyItemInserted(adapter.items.size - 1)
            position = adapter.items.size - 1
        }
        fragment.contentContentView.smoothScrollToPosition(position)
        fragment.launchRefreshItem(item)
    }
}
