/*
 * Copies the data behind a content Uri into a file at the given path, creating missing parent
 * directories first. It runs on the calling thread, and any exception, including a null stream, is
 * only printed.
 */
package com.jalsario.business.edit.pickphoto

import android.net.Uri
import com.jalsario.business.MakeupApp
import java.io.File
import okio.buffer
import okio.sink
import okio.source

class CopyImageTask(private val uri: Uri, private val path: String) {
    fun run() {
        val destFile = File(path)
        val newsDir: File = destFile.parentFile
        if (!newsDir.exists()) {
            newsDir.mkdirs()
        }
        try {
            // `use` closes both buffered streams whether or not `writeAll` throws.
            MakeupApp.instance.contentResolver.openInputStream(uri)!!.source().buffer().use { sourceInputStream ->
                destFile.sink().buffer().use { destOutputStream ->
                    destOutputStream.writeAll(sourceInputStream)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
