/*
 * Pairs a detection result with a test timestamp and an id; content may be null.
 */
package com.jalsario.business.skin

import androidx.annotation.Keep

@Keep
data class SkinRecord (
    val id: Int = 0,
    val content: SkinDetect? = null,
    val testTime: Long
)
