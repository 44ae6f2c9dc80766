package app.setup

import com.jalsario.business.setup.MainContentsFragment
import com.jalsario.business.setup.PagedAbstractData

class VideoPageHandler(private val fragment: MainContentsFragment) : (PagedAbstractData) -> Unit {
    override fun invoke(data: PagedAbstractData) {
        if (data.page == 1) fragment.loaded = true
        // A page equal to currentPage was already applied, so repeated deliveries are ignored.
        if (data.page != fragment.currentPage) {
            fragment.hasMore = data.hasNext
            fragment.currentPage++
            fragment.getAdapter().run {
                if (this != null && this is VideoShowAdapter) {
                    // Page 1 replaces the list; later pages append.
                    submitList(data.page > 1, data.items)
                }
            }
        }
    }
}
