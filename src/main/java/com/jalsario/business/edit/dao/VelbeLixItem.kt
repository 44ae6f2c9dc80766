/*
 * Pairs the inherited base fields with an optional Intensity bundle, null by default.
 */
package com.jalsario.business.edit.dao

import androidx.annotation.Keep

@Keep
data class VelbeLixItem(
    val intensity: Intensity? = null
) : MakeupBase()
