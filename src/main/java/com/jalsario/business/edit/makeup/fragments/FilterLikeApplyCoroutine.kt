/*
 * Decodes the chosen filter file off the main thread, records it as the fragment's pendingChoice,
 * then passes the bitmap to changeBackgroundBitmap and shows any resulting image through
 * refreshImage.
 */
package com.jalsario.business.edit.makeup.fragments

import android.graphics.BitmapFactory
import android.net.Uri
import com.jalsario.business.edit.dao.MakeupItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.makeup3.PendingChoice.FilterChoice
import app.makeup2.changeBackgroundBitmap

suspend fun BottomFilterLikeFragment.applyFilterLike(file: File?, item: MakeupItem) {
    // A null file ends the call with nothing changed.
    file ?: return
    val bitmap = withContext(Dispatchers.IO) {
        BitmapFactory.decodeFile("$file")
    }
    val choice = FilterChoice(item.fileUrl, Uri.fromFile(file), bitmap!!)
    this@applyFilterLike.pendingChoice = choice

    val image = changeBackgroundBitmap(null, item.fileUrl, bitmap)
    image?.let {
        refreshImage(it)
    }
}
