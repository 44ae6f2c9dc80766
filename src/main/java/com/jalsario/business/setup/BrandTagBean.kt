/*
 * Pairs an id and name with a list of TagBean brands; @Keep keeps it through code shrinking.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep
import com.jalsario.business.edit.dao.TagBean

@Keep
data class BrandTagBean(
        val id: Int = 0,
        val name: String = "",
        val brands: List<TagBean>,
)
