/*
 * Builds a raw image from the context's source path and leaves the screen when that fails. On
 * success, one undo/redo manager is shared by the context and the fragment, and its current image
 * is shown as an ARGB bitmap.
 */
package com.jalsario.business.edit.makeup.fragments

import android.graphics.Bitmap
import app.makeup2.createRawImage
import app.makeup3.RedoUndoManager

suspend fun loadMakeupImage(fragment: PhotoMakeupMainFragment) {
    val source = fragment.makeupContext!!.sourcePath
    val raw = createRawImage(source)
    if (raw == null) fragment.goBack()
    else {
        val makeupContext = fragment.makeupContext!!
        val manager = RedoUndoManager(raw, fragment.ImageUpdateListener())
        makeupContext.redoManager = manager
        fragment.redoUndoManager = manager
        manager
                .currentImage
                .resample2JavaBmp(Bitmap.Config.ARGB_8888)
                ?.let { fragment.glImageView.setImageBitmap(it) }
    }
}
