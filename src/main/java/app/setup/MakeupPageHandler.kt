package app.setup

import com.jalsario.business.setup.MainContentsFragment
import com.jalsario.business.setup.PagedAbstractData

class MakeupPageHandler(private val fragment: MainContentsFragment) : (PagedAbstractData) -> Unit {

    override fun invoke(data: PagedAbstractData) {
        // Marked loaded even if the tag check below drops the data.
        if (data.page == 1) fragment.loaded = true
        // Results for a tag other than the current one are dropped.
        if (data.tagId != fragment.tagId) return
        if (data.page == fragment.currentPage) return
        fragment.hasMore = data.hasNext
        fragment.currentPage++
        fragment.getAdapter().run {
            if (this !is MakeupAdapter) return
            // Page 1 replaces; later pages append.
            updateList(data.page > 1, data.items)
        }
    }
}
