/*
 * Resolves a makeup item's resources to a local path, downloading them when no complete local copy
 * exists. URLs ending in .mba are handed to MbaMakeupDownloader. Other URLs are treated as
 * archives and unpacked into a folder under the app's external documents directory, named by
 * NetworkHelper.md52 of the URL. Both downloadItem and isDownloaded treat that folder as complete
 * only when containsAllFiles finds all five required names in it. downloadItem writes a .temp
 * file, renames it, unzips it into the folder and deletes the archive.
 */
package app.velbelix

import android.os.Environment
import app.makeup3.MbaMakeupDownloader
import app.util.AppUtils
import app.util.FileNames
import com.jalsario.business.MakeupApp
import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.tools.HttpRequest
import drawable.NetworkHelper
import drawable.awaitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File

class VelbeLixHelper {
    suspend fun downloadItem(material: MakeupBase): String? {
        val resourceUrl = material.fileUrl
        // A null or empty URL returns null before any disk or network work.
        if (resourceUrl.isNullOrEmpty()) return null
        
        if (resourceUrl.endsWith(".mba", ignoreCase = true)) {
            val file = MbaMakeupDownloader.startDownload(resourceUrl)
            return file?.absolutePath
        }
        
        val baseDir = File(
            MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
            "cacheMba/" + NetworkHelper.md52(resourceUrl)
        )
        
        // An existing folder that lacks any required file falls through and is downloaded into
        // again; a missing folder is created with mkdirs.
        if (baseDir.exists()) {
            val files = baseDir.listFiles()
            val requiredFiles = listOf("concealer.mba", "config.json", "makeup.mba", "shape.mba", "skin.mba")
            if (containsAllFiles(files, *requiredFiles.toTypedArray())) {
                return baseDir.absolutePath
            }
        } else {
            baseDir.mkdirs()
        }
        
        // Download zip
        val zipName = resourceUrl.substring(resourceUrl.lastIndexOf("/"))
        val zipFile = File(baseDir, zipName)
        val tempFile = File(baseDir, FileNames.withSuffix(zipName, ".temp"))
        
        var success = false
        try {
            val request = Request.Builder()
                .url(resourceUrl)
                .get()
                .build()
            
            // Unlike downloadFile, this method does not switch dispatcher, so the file copy runs
            // on the caller's context.
            val response = HttpRequest.httpClient.newCall(request).awaitResponse()
            
            val source = response?.body?.source()
            if (source != null) {
                source.use {
                    tempFile.sink().buffer().use { sink ->
                        sink.writeAll(source)
                    }
                    success = true
                }
            }
        } catch (e: Exception) {
            material.title
            material.fileUrl
            success = false
        }
        
        if (success) {
            tempFile.renameTo(zipFile)
            // Extracts into baseDir itself, so the required files end up beside the archive, which
            // is deleted afterwards.
            AppUtils.unzip(zipFile.absolutePath, baseDir.absolutePath)
            zipFile.delete()
        }
        
        return if (success) baseDir.absolutePath else null
    }
    
    suspend fun isDownloaded(material: MakeupBase): Boolean {
        // The file-system checks run on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            val resourceUrl = material.fileUrl
            if (resourceUrl.endsWith(".mba", ignoreCase = true)) {
                // Handle .mba file case
                MbaMakeupDownloader.isDownload(resourceUrl)
            } else {
                // Handle directory case
                val baseDir = File(
                    MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    "cacheMba/" + NetworkHelper.md52(material.fileUrl)
                )
                if (baseDir.exists()) {
                    val files = baseDir.listFiles()
                    val requiredFiles = listOf("concealer.mba", "config.json", "makeup.mba", "shape.mba", "skin.mba")
                    containsAllFiles(files, *requiredFiles.toTypedArray())
                } else {
                    false
                }
            }
        }
    }
    
    fun containsAllFiles(files: Array<File>?, vararg names: String): Boolean {
        // A null or empty listing returns false even when no names are requested.
        if (files.isNullOrEmpty()) return false
        for (name in names) {
            // Names must match exactly, case included. A folder holding four of the five required
            // files returns false at the missing name.
            if (files.none { it.name == name }) return false
        }
        return true
    }
}
