/*
 * One page of items; page and tagId are JVM-transient fields.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class PagedAbstractData<T>(
    val hasNext: Boolean = true,
    @Transient var page: Int = 1,
    @Transient var tagId: Int = -1,
    val items: T
)
