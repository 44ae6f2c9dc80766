/*
 * Brand entry holding ids, brand, series and SKU names, and an image URL.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class BrandItem(
    val id: Int = 0,
    val brandName:String ="",
    val seriesName:String ="",
    val skuName:String ="",
    val imageUrl:String ="",
    val seriesId:Int = 0
)
