/*
 * Reacts to a category tap by hiding the seek bar, recording the category id on the fragment,
 * loading that category's optional colors and looking up its previously selected item. The first
 * tap with items creates the feature adapter and attaches it to the given list; later taps restore
 * the saved color value and reuse the adapter through selectById.
 */
package com.jalsario.business.edit.makeup.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.edit.dao.MakeupCategory
import app.makeup.ui.MakeupFeatureAdapter

// CategorySelectHandler 类实现了 (MakeupCategory) -> Unit 类型
class CategorySelectHandler(
    private val fragment:LiveMakeupBottomFragment,
    private val recyclerView:  RecyclerView
) : (MakeupCategory) -> Unit{
    override fun invoke(category: MakeupCategory) {
        // Categories whose items are null or empty are ignored, so the fragment's selection, seek
        // bar and adapter stay as they were.
        if (!category.items.isNullOrEmpty()) {
            fragment.seekBar.visibility = View.INVISIBLE
            fragment.selectedCategoryId = category.id
            fragment.colorHelper.setupOptionalColor(fragment.requireContext(), category.id)
            // Falls back to -1 when the manager, the third map or an entry for this id is missing.
            val selectedItem =
                ((fragment.liveMakeupFragmentManager?.first as Triple<*, *, *>?)?.third as HashMap<*, *>?)?.get(fragment.selectedCategoryId) as Int?
                    ?: -1
            if (fragment.itemAdapter == null) {
                fragment.itemAdapter =
                    MakeupFeatureAdapter(
                        category.items!!,
                        selectedItem,
                        null, ItemSelectHandler(fragment), 4
                    ).also {
                        fragment.itemAdapter = it
                        recyclerView.adapter = it
                    }
            } else {
                fragment.colorHelper.restoreSelectedValue()
                fragment.itemAdapter?.selectById(selectedItem, category.items!!,recyclerView)
            }
        }
    }
}
