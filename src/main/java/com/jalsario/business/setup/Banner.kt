/*
 * Banner data: an image, a deep link, an event name, and start and end times.
 */
package com.jalsario.business.setup

import androidx.annotation.Keep

@Keep
data class Banner(
    val imageUrl: String = "",
    val deepLink: String = "",
    val eventName: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0,
)
