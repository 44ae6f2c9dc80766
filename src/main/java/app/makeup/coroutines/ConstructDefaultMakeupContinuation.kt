/*
 * Fetches a live style configuration for the given makeup through the adapter's model and stores
 * it as the selected style. When refresh is set, it also applies the style, with the intensity
 * taken from the look or the filter value depending on the live tab.
 */
package app.makeup.coroutines

import com.jalsario.business.edit.dao.VelbeLixItem
import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.edit.makeup.fragments.LiveStyleBottomFragment
import app.velbelix.VelbeLixModel

suspend fun LiveStyleBottomFragment.constructDefaultMakeup(
    makeup: MakeupBase,
    refresh: Boolean
) {
    val model = adapterLazy.value as VelbeLixModel
    // A null result ends the call early, leaving selectedStyle unchanged.
    val config = model.downloadLiveStyle(makeup) ?: return
    selectedStyle = config
    if (refresh) {
        // The cast throws if makeup is not an VelbeLixItem, but only when refresh is true.
        val intensity = if (liveTabChecker.isLiveMakeupSelected()) {
            (makeup as VelbeLixItem).intensity!!.look
        } else {
            (makeup as VelbeLixItem).intensity!!.filter
        }
        applyMakeupSelection(config.first, config.second, intensity)
    }
}
