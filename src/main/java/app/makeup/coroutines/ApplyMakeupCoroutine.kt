/*
 * Updates the live makeup state for a chosen item. An item with a type hides the seek bar and
 * merges an empty config for that type. Any other item shows the bar, restores the category's
 * saved intensity, downloads and cleans the feature config, stores it as pendingMakeup and merges
 * it into currentMakeup. The result goes to updateMakeupContext, and pictureHelper is cleared.
 */
package app.makeup.coroutines

import android.view.View
import kotlin.Triple
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.makeup.fragments.LiveMakeupBottomFragment
import app.beauty.BeautyConfig
import app.makeup3.cleanByType
import app.makeup.MakeupDefaults
import app.makeup3.createModelForId
import app.makeup3.isKnownId

suspend fun LiveMakeupBottomFragment.applyMakeup(
    makeupItem: MakeupItem,
    showBar: Boolean
) {
    val curr = if (makeupItem.type != null) {
        seekBar.visibility = View.INVISIBLE
        BeautyConfig(MakeupDefaults.loadEmptyData(makeupItem.type)).let {
            colorHelper.refreshCurrent(it, false)
            currentMakeup?.apply { merge(it) } ?: it
        }
    } else {
        seekBar.visibility = View.VISIBLE
        colorHelper.updateVisibility(View.VISIBLE)
        defaultProgress = makeupItem.intensity
        val fragmentManager = liveMakeupFragmentManager
        // The manager's first value is read as a Triple whose second and third maps give the
        // category's saved intensity and its makeup id.
        val makeupMapData = (fragmentManager?.first as Triple<*, *, *>?)?.second as HashMap<*, *>?
        val oriIntensityValue = makeupMapData?.get(selectedCategoryId) as Int?
        val oriMakeupId = ((fragmentManager?.first as Triple<*, *, *>?)?.third as HashMap<*, *>?)?.get(selectedCategoryId)
        // For example, a saved id equal to the item's id with a saved intensity of 40 gives 40;
        // any other case uses the item's own intensity.
        val progress = if (oriMakeupId == makeupItem.id && oriIntensityValue != null) {
            oriIntensityValue
        } else {
            makeupItem.intensity
        }
        seekBar.setProgress(progress)
        val updated = styleManager.downloadFeature(makeupItem.fileUrl)
            ?.let { config ->
                val model = createModelForId(selectedCategoryId)
                cleanByType(config, model)
            }.also { data ->
                pendingMakeup = data
                if (isKnownId(selectedCategoryId))
                    data?.let { it ->
                        colorHelper.refreshCurrent(it, true)
                    }
            }
        // With the bar hidden, an item intensity of 60 and a progress of 40, rescaleIntensity(60,
        // 40) runs on copy() of updated rather than on updated itself.
        val dataP = if (!showBar && progress != makeupItem.intensity) {
            updated?.copy()?.apply {
                rescaleIntensity(makeupItem.intensity, progress)
            }
        } else {
            updated
        }
        (currentMakeup?.also { it.merge(dataP) }
            ?: dataP?.copy()).also { currentMakeup = it }
    }
    curr?.let { LiveMakeupBottomFragment.updateMakeupContext(this, it) }
    this.pictureHelper = null
}
