@file:JvmName("MakeupCategoryIds")

package app.makeup3

import app.beauty.BeautyConfig
import app.makeup.MakeupDefaults
import category.ColorCategory

/**
 * The kind of a server makeup category, by category id: 10002 lipstick ... 10009 blush, with
 * 10008 the whole-look category (None); null for an unknown id.
 */
fun createModelForId(id: String): ColorCategory? = when (id) {
    "10002" -> ColorCategory.Lipstick()
    "10003" -> ColorCategory.Shadow()
    "10004" -> ColorCategory.Brow()
    "10005" -> ColorCategory.Lash()
    "10006" -> ColorCategory.Liner()
    "10007" -> ColorCategory.EyeColor()
    "10008" -> ColorCategory.None()
    "10009" -> ColorCategory.Blush()
    else -> null
}

/** True for the categories whose items offer colour variants: brows, liner and blush. */
fun isKnownId(id: String): Boolean = when (createModelForId(id)) {
    is ColorCategory.Brow, is ColorCategory.Liner, is ColorCategory.Blush -> true
    else -> false
}

val String.isKnownId: Boolean
    @JvmName("isKnownIdValue") get() = isKnownId(this)

/**
 * Keeps only the style sections that belong to [model] (a lipstick item keeps only lip keys), so
 * applying one item never changes another part of the look. Without a kind, or for None, the
 * config is kept whole.
 */
fun cleanByType(config: BeautyConfig?, model: ColorCategory?): BeautyConfig? {
    if (config != null && model != null) {
        config.retainKeys(MakeupDefaults.getCategoryNames(model))
    }
    return config
}
