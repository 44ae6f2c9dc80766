/*
 * Product record; hitTotal and isVote have no defaults and must be supplied, while counts and
 * flags stay mutable.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class ShowProduct(
    val id: Int = 0,
    val name: String = "",
    var upTotal: Int = 0,
    var hitTotal: Int,
    val imageUrl: String = "",
    val fileUrl: String = "",
    val description: String = "",
    var isVote: Boolean,
    var isInvalid: Boolean = false
)
