/*
 * Downloads the live filter for an item and, when one comes back, applies it with the item's
 * intensity and records it as selectedFilter; fragmentHost is cleared either way.
 */
package app.makeup.coroutines

import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment
import app.velbelix.VelbeLixModel

suspend fun LiveFilterBottomFragment.loadDefaultFilter(
    filterItem: MakeupBase
) {
    (adapterLazy.value as VelbeLixModel)
        .downloadLiveFilter(filterItem)?.let { filter ->
            filter.let { item -> this@loadDefaultFilter.applyFilter(item, (filterItem as MakeupItem).intensity) }
            selectedFilter = filter
        }
    this.fragmentHost = null
}
