/*
 * Groups integer ids for one controller entry; selectedImageId defaults to 0.
 */
package com.jalsario.business.edit.dao

import androidx.annotation.Keep

@Keep
data class ControllerItem(
    val textId: Int,
    val imageId: Int,
    val featureId: Int,
    val selectedImageId: Int = 0
)
