/*
 * Downloads filter archives into a filterCache folder under the app's external downloads directory
 * and unpacks each one into a subfolder named by NetworkHelper.md52 of its key. isDownload checks
 * for that subfolder's filter.json and creates the cache directory the first time it is missing.
 * startDownload fetches and unzips the archive and returns the filter.json file. Both run their
 * file work on the IO dispatcher.
 */
package app.makeup3

import android.os.Environment
import app.velbelix.downloadFile as downloadFileTo
import app.util.AppUtils
import com.jalsario.business.MakeupApp
import drawable.NetworkHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FilterMakeupDownloader : DownloadStorage() {

    override fun getDirectory(): File {
        return cacheDir
    }

    private val cacheDir = File(
        MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
        "filterCache"
    )

    override suspend fun isDownload(key: String): Boolean = withContext(Dispatchers.IO) {
        if (cacheDir.exists()) {
            File(cacheDir, NetworkHelper.md52(key) + "/filter.json").exists()
        } else {
            cacheDir.mkdirs()
            false
        }
    }

    override suspend fun startDownload(key: String): File? {
        val fact = NetworkHelper.md52(key)
        val result = withContext(Dispatchers.IO) {
            // Download the archive, unpack it into a folder named by the key's hash, then drop the archive
            downloadFileTo(key, cacheDir)?.let { downloadZip ->
                val result = AppUtils.unzip(downloadZip.absolutePath, File(cacheDir, fact).absolutePath)
                // The archive is deleted whether or not unzipping succeeded.
                downloadZip.delete()
                result
            }
        }
        // Null is returned when the download produced no file or unzip did not return true. The
        // returned path is not checked for existence.
        return if (result == true) {
            File(cacheDir, fact + "/filter.json")
        } else {
            null
        }
    }
}
