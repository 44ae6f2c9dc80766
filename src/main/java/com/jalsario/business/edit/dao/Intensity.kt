package com.jalsario.business.edit.dao

import androidx.annotation.Keep

/**
 * 包含各项强度与滤镜
 */
@Keep
data class Intensity(
    val skin: Int = 0,
    val shape: Int = 0,
    val makeup: Int = 0,
    val concealer: Int = 0,
    var look: Int = 0,
    var filter: Int = 0
)
