/*
 * Holds four region color values and matching flags.
 */
package com.jalsario.business.edit.dao

import androidx.annotation.Keep

@Keep
data class MakeupParseColor(
    val eyeBrow: Int,
    val eyeShadow: Int,
    val foundation: Int,
    val lips: Int
) {
    /**
     * It sits outside the constructor, so equals and copy ignore it.
     */
    val status: BooleanArray = booleanArrayOf(true, true, true, true)
}
