/*
 * Applies a page of products to the fragment. Page 1 marks the fragment as loaded. Pages for
 * another tag, or for the page already shown, are dropped. Otherwise the page counter advances and
 * page 1 replaces the list while later pages append to it.
 */
package app.setup

import com.jalsario.business.setup.MainContentsFragment
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.ShowProduct

class MakeupPageHandler(private val fragment: MainContentsFragment) : (PagedAbstractData<List<ShowProduct>>) -> Unit {

    override fun invoke(data: PagedAbstractData<List<ShowProduct>>) {
        if (data.page == 1) fragment.loaded = true
        if (data.tagId != fragment.tagId) return
        if (data.page == fragment.currentPage) return
        fragment.hasMore = data.hasNext
        fragment.currentPage++
        fragment.adapter.run {
            if (this !is MakeupAdapter) return
            updateList(data.page > 1, data.items)
        }
    }
}
