/*
 * Holds downloaded files in an mbaCache folder under the app's external downloads directory.
 * isDownload checks for a file named by NetworkHelper.md52 of the name, and startDownload fetches
 * into that folder and passes the result to TemplateDownloadManager.downloadMbaTemplate.
 */
package app.makeup3

import android.os.Environment
import app.velbelix.downloadFile
import app.makeup2.TemplateDownloadManager
import com.jalsario.business.MakeupApp
import drawable.NetworkHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MbaMakeupDownloader : DownloadStorage() {
    private val cacheDir = File(MakeupApp.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mbaCache")

    override fun getDirectory(): File = cacheDir

    override suspend fun isDownload(name: String): Boolean = withContext(Dispatchers.IO) {
        if (cacheDir.exists()) {
            File(cacheDir, NetworkHelper.md52(name)).exists()
        } else {
            // A missing cache folder is created here so later downloads have somewhere to write,
            // and nothing can be cached yet, so the answer is false.
            cacheDir.mkdirs()
            false
        }
    }

    override suspend fun startDownload(name: String): File? = withContext(Dispatchers.IO) {
        val file = downloadFile(name, cacheDir)
        TemplateDownloadManager().downloadMbaTemplate(file)
        file
    }
}
