/*
 * Holds one optional template URL, null when absent, kept through code shrinking.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class SystemConfig(
    val templateUrl: String? = null
)
