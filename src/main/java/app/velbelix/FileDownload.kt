/*
 * Downloads a URL into a directory on the Default dispatcher, streaming the body into a temporary
 * file and renaming it once the copy finishes. It returns the final file, or null for an empty
 * URL, a missing body or any caught exception.
 */
@file:JvmName("VelbeLixHelperKt")

package app.velbelix

import app.util.FileNames
import com.jalsario.business.tools.HttpRequest
import drawable.NetworkHelper
import drawable.awaitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File

suspend fun downloadFile(url: String, directory: File): File? {
    if (url.isEmpty()) return null
    
    return withContext(Dispatchers.Default) {
        val zipName = url.substring(url.lastIndexOf("/"))
        val projectMapPath = if (zipName.endsWith(".zip", ignoreCase = true)) {
            zipName
        } else {
            // URLs not ending in .zip are stored under NetworkHelper.md52 of the full URL instead
            // of their last path segment.
            NetworkHelper.md52(url)
        }
        
        val zipFile = File(directory, projectMapPath)
        val tempFile = File(directory, FileNames.withSuffix(zipName, ".temp"))
        
        var success = false
        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            
            val response = HttpRequest.httpClient.newCall(request).awaitResponse()
            
            val source = response?.body?.source()
            if (source != null) {
                source.use {
                    tempFile.sink().buffer().use { sink ->
                        sink.writeAll(source)
                    }
                    // Set only after writeAll has copied the whole body into the temp file.
                    success = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }
        
        if (success) {
            // The rename happens only after a complete write, so a partial download never appears
            // under the final name.
            tempFile.renameTo(zipFile)
        }
        
        if (success) zipFile else null
    }
}
