/*
 * Loads a filter from the file on the IO dispatcher, records it as the fragment's pending bundle
 * for the position, then applies it.
 */
package com.jalsario.business.edit.makeup.fragments

import app.velbelix.loadFilterFile
import app.beauty.MakeupBundle
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyFilterFromFile(file: File?, fragment: BottomFilterLikeFragment, position: Int) {
    if (file == null) return
    val filter = run {
        withContext(Dispatchers.IO) { file.loadFilterFile() }
    }
    // A null load result leaves the fragment untouched.
    filter?.let {
        fragment.pendingFilter = MakeupBundle(position = position, filter = it)
        fragment.applyFilterAsync(position, it)
    }
}
