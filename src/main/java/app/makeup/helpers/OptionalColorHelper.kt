/*
 * Controls an optional colour indicator row. It shows or hides the row, pushes visual counts and
 * colours into a BeautyConfig, and loads a colour pair for the current category from the
 * ColorArrays.json asset. setupOptionalColor sets currentCategory, and saveSelectedValue and
 * restoreSelectedValue use that field as their map key. The parsed asset list is cached after the
 * first successful read; a failed read leaves the cache empty, so the next setup tries again.
 */
package app.makeup.helpers

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.beauty.BeautyConfig
import app.makeup3.createModelForId
import com.google.gson.reflect.TypeToken
import com.jalsario.business.edit.dao.DefaultColor
import com.jalsario.business.edit.widgets.ColorIndicatorViews
import category.ColorCategory
import app.json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

/**
 * Handles optional colour indicator display, selection persistence,
 * and per-category color loading.
 */
class OptionalColorHelper(
    private val scope: LifecycleCoroutineScope,
    @JvmField val colorViews: ColorIndicatorViews
) {
    /**
     * Read only by restoreSelectedValue, which falls back to index 0 when the current category has
     * no entry.
     */
    val restoredValues = HashMap<String, Int>(10)
    /**
     * Written by saveSelectedValue and keyed by whatever category is current at the time of the
     * call.
     */
    val selectedValues = HashMap<String, Int>(10)
    /**
     * Stays "" until setupOptionalColor receives a non-empty id, so values saved before that are
     * stored under "".
     */
    var currentCategory = ""
    private var colors: List<DefaultColor>? = null

    /** Shows the color indicator row for the given key and color strings. */
    fun showSelection(model: BeautyConfig, key: String, colorStrings: Array<String>?) {
        colorViews.visibility = View.VISIBLE
        model.getVisualCount(key).let { colorViews.setColorCount(it) }
        if (colorStrings != null) model.setColors(key, colorStrings)
    }

    /** Refreshes the color indicator visibility and values for the current key. */
    fun refreshCurrent(mbaModel: BeautyConfig, hasValue: Boolean) {
        // INVISIBLE keeps the row's layout space. With no value, the count and colours are left
        // unchanged.
        colorViews.visibility = if (hasValue) View.VISIBLE else View.INVISIBLE
        if (!hasValue) return
        val key = colorViews.key
        mbaModel.getVisualCount(key).let { colorViews.setColorCount(it) }
        val colors = colorViews.currentColor
        if (colors != null) mbaModel.setColors(key, colors)
    }

    /** Sets up optional color for the given category (Blush/Liners/Eyebrow) from ColorArrays.json. */
    fun setupOptionalColor(context: Context, currentCategoryId: String) {
        // An empty id is ignored, which leaves the previous category and indicator state in place.
        if (currentCategoryId.isEmpty()) return
        currentCategory = currentCategoryId
        scope.launch {
            val models = createModelForId(currentCategoryId)
            var colorEntity: DefaultColor? = null
            if (models != null) {
                // The asset is parsed only while the cache is null. A parse or IO exception
                // returns null, so a later call retries.
                if (colors == null) {
                    colors = withContext(Dispatchers.IO) {
                        val type = object : TypeToken<List<DefaultColor>>() {}.type
                        try {
                            context.assets.open("ColorArrays.json").source().buffer().use {
                                val content = it.readByteString().utf8()
                                GsonProvider.getGson().fromJson<List<DefaultColor>>(content, type)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // A local copy is needed for a smart cast because the cached property is a mutable
                // var.
                val colors = colors
                if (colors != null) {
                    // Only Brow, Liner and Blush models map to an entry key, so a Brow model
                    // selects the first entry whose key is "Eyebrow".
                    val filter = when (models) {
                        is ColorCategory.Brow -> "Eyebrow"
                        is ColorCategory.Liner -> "Liners"
                        is ColorCategory.Blush -> "Blush"
                        else -> null
                    }
                    if (filter != null) {
                        colorEntity = colors.firstOrNull { it.key == filter }
                    }
                }
            }
            // No model, no loaded list, no matching category or no matching entry all hide the row
            // with GONE and clear its colour.
            if (colorEntity == null) {
                colorViews.visibility = View.GONE
                colorViews.setColor("", null, null)
            } else {
                // This branch sets the colours but leaves visibility as it was.
                colorViews.setColor(colorEntity.key, colorEntity.c1, colorEntity.c2)
            }
        }
    }

    fun saveSelectedValue(value: Int) {
        selectedValues[currentCategory] = value
    }

    fun restoreSelectedValue() {
        colorViews.selectedIndex = restoredValues[currentCategory] ?: 0
        colorViews.invalidate()
    }

    /** Updates visibility based on the indicator key and value. */
    fun updateVisibility(value: Int) {
        // The row is shown only when the value is 0 and the indicator has a key. For example, a
        // value of 3 makes it INVISIBLE.
        colorViews.visibility = if (value != 0 || colorViews.key.isEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
