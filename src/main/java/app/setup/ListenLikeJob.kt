/*
 * Collects vote changes from the activity-scoped vote view model until the calling coroutine is
 * cancelled. For each change it copies the vote flag onto the first list item with the same id and
 * refreshes only that row.
 */
package app.setup

import androidx.lifecycle.ViewModelProvider
import app.banner.MainViewModel
import app.banner.ProductVoteViewModel
import com.jalsario.business.setup.MainContentsFragment

suspend fun MainContentsFragment.listenLikeJob() {
    ViewModelProvider(requireActivity()).get(ProductVoteViewModel::class.java).voteChanges.collect { product ->
        val adaptr = adapter as MakeupAdapter?
        if (adaptr != null) {
            val list = adaptr.differ.currentList
            var index = -1
            ViewModelProvider(this).get(MainViewModel::class.java)
            for (i in list.indices) {
                if (list[i].id == product.id) {
                    index = i
                    // The item is changed in place, so the differ sees no new list and the row has
                    // to be notified by hand.
                    list[i].isVote = product.isVote
                    break
                }
            }
            if (index >= 0) adaptr.notifyItemChanged(index)
        }
    }
}
