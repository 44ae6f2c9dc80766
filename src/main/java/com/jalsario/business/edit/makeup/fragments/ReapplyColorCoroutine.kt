/*
 * Forwards a color model to the fragment's asynchronous color application unchanged.
 */
package com.jalsario.business.edit.makeup.fragments

import app.beauty.BeautyConfig

suspend fun reapplyColor(fragment: BottomFilterLikeFragment, colorModel: BeautyConfig) {
    fragment.applyColorAsync(colorModel)
}
