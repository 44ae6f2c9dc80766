/*
 * Caches background downloads in a folder under the app's external downloads directory. isDownload
 * checks for a URL's file there on the IO dispatcher, and startDownload passes the URL and folder
 * to downloadFile.
 */
package app.makeup3

import android.os.Environment
import app.velbelix.downloadFile
import com.jalsario.business.MakeupApp
import drawable.NetworkHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackgroundMakeupDownloader : DownloadStorage()
{
    private val cacheDir = File(MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "backgroundCache")

    override fun getDirectory(): File = cacheDir

    override suspend fun isDownload(url: String) = withContext(Dispatchers.IO) {
        if(cacheDir.exists()) {
            // The cached file name is derived from the URL
            File(cacheDir, NetworkHelper.md52(url)).exists()
        } else {
            // A missing folder is created so a later download has a target, and the answer is
            // false.
            cacheDir.mkdirs()
            false
        }
    }


    override suspend fun startDownload(url: String) = withContext(Dispatchers.IO) {
        downloadFile(url, cacheDir)
    }
}
