/*
 * Applies an intensity change to the makeup state, then pushes latestModel to the fragment. Known
 * category ids rebuild latestModel from the models, and other categories go through applyStep.
 */
package com.jalsario.business.edit.makeup.fragments

import app.beauty.BeautyConfig
import app.makeup3.ModelHistory
import app.makeup3.isKnownId

suspend fun applyMakeupIntensity(
    fragment: BottomFilterLikeFragment,
    makeupState: ModelHistory,
    isAdd: Boolean,
    progress: Int,
) {
    if (isKnownId(fragment.currentCategoryId)) {
        val item = fragment.selectedItem!!
        val oldProgress = item.intensity
        makeupState.currentModel?.let { mc0 ->
            val f = { mc: BeautyConfig -> fragment.colorHelper.refreshCurrent(mc, true) }

            f(mc0)

            // Outside an add step a changed intensity is applied to a rescaled copy
            val mc = if (!isAdd && oldProgress != progress)
                mc0.copy().apply { rescaleIntensity(oldProgress, progress) }
            else mc0
            // Without an active look, mc is merged into base and latest, and latest falls back to
            // a copy of mc when null. With a look active, base is merged into the look instead.
            makeupState.latestModel = if (!makeupState.lookActive) {
                makeupState.baseModel?.merge(mc)
                makeupState.latestModel?.merge(mc)
                makeupState.latestModel ?: mc.copy()
            } else {
                makeupState.lookModel?.merge(makeupState.baseModel)
                makeupState.lookModel ?: mc.copy()
            }
        }
    } else {
        makeupState.applyStep(fragment.selectedItem!!.intensity, progress, isAdd)
    }
    // Both branches reach this step, and a null latestModel applies nothing.
    makeupState.latestModel?.let {
        fragment.applyColorAsync(it)
    }
}
