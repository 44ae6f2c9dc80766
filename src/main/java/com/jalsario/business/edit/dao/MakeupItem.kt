/*
 * Classifies a makeup entry as origin, local image or pure color, using its inherited title,
 * thumbUrl and id.
 */
package com.jalsario.business.edit.dao

import androidx.annotation.Keep

import category.ColorCategory

@Keep
data class MakeupItem(
    val intensity: Int = 100,
    val type: ColorCategory? = null
) : MakeupBase() {

    fun isOrigin(): Boolean {
        return title.isEmpty() && thumbUrl.isNotEmpty() && id == Int.MIN_VALUE
    }

    fun isLocalImage(): Boolean {
        return id == 0 && thumbUrl.isNotEmpty() && title.isEmpty()
    }

    fun isPurColor(): Boolean {
        // Example: an empty title and thumbUrl with id 5 counts as pure color, but id 0 does not.
        return title.isEmpty() && thumbUrl.isEmpty() && id != 0
    }
}
