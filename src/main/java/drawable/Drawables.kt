package drawable

import android.graphics.drawable.GradientDrawable

/**
 * Kotlin form of [DrawableBuilder.build]: the block sets up the [DrawableSpec] as its receiver,
 * e.g. `drawable { colors = intArrayOf(-1); radius = 9f }`.
 */
fun drawable(config: (DrawableSpec.() -> Unit)? = null): GradientDrawable = DrawableBuilder.build(config)
