/*
 * Turns a makeup URL into a BeautyConfig. A file already cached is read from the downloader's
 * directory. Otherwise it is downloaded while a loading dialog is shown. The bytes are read and
 * parsed on the IO dispatcher. A failed download shows a toast and returns null, and a read or
 * parse error also returns null.
 */
package app.makeup3

import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.beauty.BeautyConfig
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.MiscHelper
import drawable.NetworkHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

class ServerMakeupManger(
    private val makeupDownloader: DownloadStorage,
    private val fragmentManager: FragmentManager
) {

    /**
     * Created once per manager and reused for every download; its dismiss listener does nothing.
     */
    private val loadingDialog: LoadingDialogFragment by lazy {
        LoadingDialogFragment().apply {
            dismissListener = android.content.DialogInterface.OnDismissListener { }
        }
    }

    suspend fun downloadFeature(url: String): BeautyConfig? {
        val file = if (makeupDownloader.isDownload(url)) {
            // The file name is built with NetworkHelper.md52 of the URL, the same name isDownload
            // checks for in the downloader's directory.
            File(makeupDownloader.getDirectory(), NetworkHelper.md52(url))
        } else {
            DialogUtils.showDialog(fragmentManager, loadingDialog, "downloadMakeupItem")

            // The finally block dismisses the dialog whether startDownload returns or throws.
            val path = try {
                withContext(Dispatchers.IO) {
                    makeupDownloader.startDownload(url)
                }
            } finally {
                DialogUtils.dismissDialog(loadingDialog)
            }

            if (path == null) {
                MiscHelper.getInstance().showToast("下载失败，请稍后再试", Toast.LENGTH_LONG)
                return null
            }

            path
        }


        return withContext(Dispatchers.IO) {
            try {
                val bytes = file.source().buffer().use { it.readByteArray() }
                BeautyConfig(bytes)
            } catch (e: Exception) {
                null
            }
        }
    }
}
