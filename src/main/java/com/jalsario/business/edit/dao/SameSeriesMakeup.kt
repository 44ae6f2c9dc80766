/*
 * Describes one same-series product's ids, URLs and intensity; since every field has a default, it
 * has a no-argument constructor.
 */
package com.jalsario.business.edit.dao

import androidx.annotation.Keep

@Keep
data class SameSeriesMakeup(
    val id: String = "",
    val skuName: String = "",
    val specificationUrl: String = "",
    val imageUrl: String = "",
    val fileUrl: String = "",
    val intensity: Int = 0
)
