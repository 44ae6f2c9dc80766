/*
 * Handles a category list result: an error result goes to showToast, while a successful list
 * builds the title adapter on first delivery, passing the select handler so taps reach it, or is
 * submitted to the existing adapter's differ on later deliveries.
 */
package com.jalsario.business.edit.makeup.fragments

import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.MakeupCategory
import app.makeup.ui.CategoryAdapter2 as TextTitleAdapter
import drawable.NetworkHelper.showToast

class CategoryLoadObserver(
    private val view:  RecyclerView,
    private val handler: CategorySelectHandler
) : (Result<*>) -> Unit{
    override fun invoke(result: Result<*>) {
        when (result) {
            is Result.Error -> {
                showToast(result)
            }
            is Result.Success -> {
                // Only the first success creates the adapter; later lists reuse it so the differ
                // can work out the changes.
                if (view.adapter == null) {
                    view.adapter =
                        TextTitleAdapter(result.data as List<MakeupCategory>, null, handler)
                } else {
                    (view.adapter as TextTitleAdapter).differ.submitList(result.data as List<MakeupCategory>)
                }
            }
        }
    }
}
