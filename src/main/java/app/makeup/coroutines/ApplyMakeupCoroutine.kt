package app.makeup.coroutines

import android.view.View
import androidx.fragment.app.j0_2
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.makeup.fragments.LiveMakeupBottomFragment
import app.beauty.BeautyConfig
import config.cleanByType
import app.makeup.MakeupDefaults
import feature.createModelForId
import feature.isKnownId

suspend fun LiveMakeupBottomFragment.applyMakeup(
    makeupItem: MakeupItem,
    showBar: Boolean
) {
    // Items with a type load empty data for it, hide the seek bar, and merge into currentMakeup
    // when set.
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
        val makeupMapData = (fragmentManager?.b as j0_2?)?.c
        val oriIntensityValue = makeupMapData?.get(selectedCategoryId)
        val oriMakeupId = (fragmentManager?.b as j0_2?)?.d?.get(selectedCategoryId)
        // Reuse the saved intensity only when this category still holds the same item id.
        val progress = if (oriMakeupId == makeupItem.id && oriIntensityValue != null) {
            oriIntensityValue
        } else {
            makeupItem.intensity
        }
        seekBar.progress = progress
        val updated = styleManager.value.downloadFeature(makeupItem.fileUrl)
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
        // Copy before rescaling so pendingMakeup keeps the unscaled data.
        val dataP = if (!showBar && progress != makeupItem.intensity) {
            updated?.copy()?.apply {
                rescaleIntensity(makeupItem.intensity, progress)
            }
        } else {
            updated
        }
        (currentMakeup?.also { it.merge(dataP) }
            ?: updated?.copy()).also { currentMakeup = it }
    }
    // curr is null only if the download failed with no currentMakeup; then nothing updates.
    curr?.let { updateMakeupContext(it) }
    this.pictureHelper = null
}
