/*
 * Downloads a makeup item and applies it with left and right intensities; featureHelper is cleared
 * on both exits.
 */
package app.makeup.coroutines

import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment

suspend fun BottomFeatureSelectControllerOfVelbeLixFragment.downloadAndApply(
    makeup: MakeupBase,
    intensityL: Int,
    intensityR: Int
) {
    controller.sparseCounts.clear()
    controller.downloadMbaMakeupItem(makeup)
    // If no path is stored for this makeup, there is nothing to apply, so it stops before
    // downloadVelbeLix.
    if (controller.pathsByMakeup[makeup] == null) {
        featureHelper = null
        return
    }
    val pair = controller.downloadVelbeLix(currentFeatureKey, intensityL, intensityR)
    if (pair != null) {
        makeupFilter = pair.second
        applyFilterWithImage(
            pair.first,
            true
        )
    }
    featureHelper = null
}
