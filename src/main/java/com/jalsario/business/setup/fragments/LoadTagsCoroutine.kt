/*
 * Fetches categories off the main thread, then either shows the error as a toast or installs a new
 * TagAdapter on the fragment.
 */
package com.jalsario.business.setup.fragments

import com.jalsario.business.common.Result
import drawable.NetworkHelper.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoPostFragment.loadTags() {
    when (val response = withContext(Dispatchers.Default) { fetchCategories() }) {
        is Result.Error -> showToast(response)
        is Result.Success -> {
            // The new adapter is also kept in tagAdapter so other fragment code can reach it.
            tagView.adapter = TagAdapter(response.data).also { tagAdapter = it }
        }
    }
}
