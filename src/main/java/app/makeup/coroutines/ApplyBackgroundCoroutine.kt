/*
 * Applies a background choice according to the kind of item. A pure color either resets the
 * background or applies the color and records it as pendingChoice, a local image goes through
 * refreshItem, and any other item uses applyFeature. Only a non-null outcome reaches refreshImage.
 */
package app.makeup.coroutines

import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment
import app.makeup3.PendingChoice.ColorChoice
import app.makeup2.changeBackground
import app.makeup2.resetBackgroundEffect
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic
import arcsoft.aisg.dataprovider.RawImage

suspend fun BottomFilterLikeFragment.applyBg(
    makeupItem: MakeupItem
) {
    val rawImage = if (makeupItem.isPurColor()) {
        if (makeupItem.id == 0xFF0000) {    //恢复原始背景
            pendingChoice = null
            makeupSession.resetBackgroundEffect()
        } else {
            pendingChoice = ColorChoice(makeupItem.id)
            changeBackground(makeupSession, makeupItem.id)
        }
    } else if (makeupItem.isLocalImage()) {
        refreshItem(makeupItem) as RawImage?
    } else {
        if (makeupItem.id != Int.MIN_VALUE) {
            applyFeature(makeupItem, makeupItem.intensity, false)
            // The feature path yields no image, so no refresh follows.
            null
        } else {
            (null as APLMakeupPublic.APLMakeupSession?).resetBackgroundEffect()
        }
    }
    rawImage?.let {
        refreshImage(it)
    }
}
