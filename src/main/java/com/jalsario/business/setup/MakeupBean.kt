/*
 * Data record for one makeup item, kept intact by code shrinkers.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class MakeupBean(
    val id: Int = 0,
    val name: String = "",
    val imageUrl: String = "",
    val thumbUrl: String = "",
    val fileUrl: String = ""
)
