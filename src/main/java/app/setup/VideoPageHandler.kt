/*
 * Applies a page of videos to the fragment in the same way, without the tag check. Page 1 marks
 * the fragment as loaded, and any page other than the current one advances the counter. Page 1
 * replaces the list and later pages append to it.
 */
package app.setup

import com.jalsario.business.setup.MainContentsFragment
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.VideoShow

class VideoPageHandler(private val fragment: MainContentsFragment) : (PagedAbstractData<List<VideoShow>>) -> Unit {
    override fun invoke(data: PagedAbstractData<List<VideoShow>>) {
        if (data.page == 1) fragment.loaded = true
        // With currentPage at 2, a repeated page 2 is ignored, while page 3 is applied and moves
        // the counter to 3.
        if (data.page != fragment.currentPage) {
            fragment.hasMore = data.hasNext
            fragment.currentPage++
            fragment.adapter.run {
                if (this != null && this is VideoShowAdapter) {
                    updateData(data.page > 1, data.items)
                }
            }
        }
    }
}
