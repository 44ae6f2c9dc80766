package app.makeup.coroutines

import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment
import config.ColorChoice
import engine.changeBackground
import engine.resetBackgroundEffect

suspend fun BottomFilterLikeFragment.applyBg(
    makeupItem: MakeupItem
) {
    // Only a non-null result refreshes the image; the feature branch yields null.
    val rawImage = if (makeupItem.isPurColor) {
        if (makeupItem.id == 0xFF0000) {    //恢复原始背景
            pendingChoice = null
            resetBackgroundEffect(makeupSession)
        } else {
            pendingChoice = ColorChoice(makeupItem.id)
            changeBackground(makeupSession, makeupItem.id)
        }
    } else if (makeupItem.isLocalImage) {
        loadThumbnail(makeupItem)
    } else {
        if (makeupItem.id != Int.MIN_VALUE) {
            applyFeatureWithDefaults(makeupItem, makeupItem.intensity, false)
            null
        } else {
            // Int.MIN_VALUE resets with no session, unlike the colour reset above.
            resetBackgroundEffect(null)
        }
    }
    rawImage?.let {
        refreshImage(it)
    }
}
