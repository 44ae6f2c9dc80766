/*
 * Downloads makeup items through makeupStore and keeps per-item state that later calls read.
 * downloadMbaMakeupItem records the chosen item in currentMakeup and its folder in pathsByMakeup.
 * downloadVelbeLix then uses that folder to build and store a BeautyConfig plus a filter, so it
 * returns null until that download has succeeded. The download methods share one loading dialog,
 * shown only for items that are not yet downloaded. pendingJob links these methods to
 * downloadFeature: downloadVelbeLix waits on it, and a dialog dismiss or a finished download
 * clears it. openMbaPackage loads one of four .mba packages and keeps only the keys of that
 * package's type.
 */
package app.velbelix

import android.util.SparseIntArray
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import app.beauty.BeautyConfig
import app.makeup3.DownloadStorage
import app.makeup3.MbaMakeupDownloader
import app.makeup3.ServerMakeupManger as ServerMakeupManager
import app.json.GsonProvider
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.DismissListener
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.edit.MakeupFilter
import com.jalsario.business.edit.dao.MakeupBase
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.io.File

class VelbeLixModel(
    val fragmentManager: FragmentManager,
    val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val repository: DownloadStorage?
) {

    val makeupStore = VelbeLixHelper()
    /**
     * Filled only by a successful downloadMbaMakeupItem and never cleared here, so a path stays
     * available for any item downloaded earlier.
     */
    val pathsByMakeup = hashMapOf<MakeupBase, String>()

    val dialogTag = "downloadMbaMakeupItemDialog"
    /**
     * Created on first use, and that single instance is shown and dismissed under dialogTag by
     * every download method.
     */
    val loadingDialog: LoadingDialogFragment by lazy {
        val dialog = LoadingDialogFragment()
        dialog.dismissListener = android.content.DialogInterface.OnDismissListener {
            // Dismissing the dialog drops the pending job, so downloadVelbeLix will not wait on
            // it.
            pendingJob = null
        }
        dialog
    }
    val sparseCounts = SparseIntArray(8)
    /**
     * Built lazily, using MbaMakeupDownloader as the storage when no repository was given.
     */
    val filterDataSource: ServerMakeupManager by lazy {
        ServerMakeupManager(repository ?: MbaMakeupDownloader, fragmentManager)
    }

    var style: BeautyConfig? = null
    var currentMakeup: MakeupBase? = null
    /**
     * Set by downloadFeature while its coroutine runs and cleared when that download ends.
     */
    @JvmField var pendingJob: Job? = null

    suspend fun downloadVelbeLix(
        targetType: Int,
        widthHint: Int,
        heightHint: Int
    ) : Pair<BeautyConfig, MakeupFilter?>? {
        // Let a running download finish before the style is built
        pendingJob?.join()
        // Returns null if no item was chosen or its download has not recorded a path.
        val makeup = currentMakeup ?: return null
        val path = pathsByMakeup[makeup] ?: return null
        val built = withContext(Dispatchers.IO) {
            // The four packages (skin, shape, makeup, concealer) are merged into one style; only
            // the package of targetType is rescaled to the size hints.
            TotalMakeupCoroutine(this@VelbeLixModel, path, targetType, widthHint, heightHint, null).invoke(this, null) as BeautyConfig?
        }
        // Assigned before the null check, so a failed build also clears any earlier style.
        style = built
        if (built == null) {
            return null
        }
        // The filter is loaded separately, so a non-null style may come back paired with a null
        // filter.
        val fileUrl = makeup.fileUrl
        val filter = withContext(Dispatchers.IO) {
            FilterLoadCoroutine(makeupStore, fileUrl, null).invoke(this, null) as MakeupFilter?
        }
        return built to filter
    }

    suspend fun downloadLiveFilter(makeup: MakeupBase) : MakeupFilter? {
        // A dialog is shown only while an uncached item downloads, and the same flag decides
        // whether it is dismissed afterwards.
        val isEmpty = !makeupStore.isDownloaded(makeup)
        if (isEmpty) {
            DialogUtils.showDialog(fragmentManager, loadingDialog, dialogTag)
        }
        val path = withContext(Dispatchers.Default) {
            makeupStore.downloadItem(makeup)
        }
        if (isEmpty) {
            DialogUtils.dismissDialog(loadingDialog)
        }
        if (path == null) {
            return null
        }
        return withContext(Dispatchers.IO) {
            try {
                val json = File(path, "filter.json")
                    .source()
                    .buffer()
                    .use {
                        it.readByteString().utf8()
                    }
                // A missing file, a read error or bad JSON all give a null filter.
                GsonProvider.gson.fromJson(json, MakeupFilter::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * A null return means the download failed. A pair means the folder exists, and each half is
     * null when its own file could not be read, for example (config, null) when filter/filter.json
     * is missing.
     */
    suspend fun downloadLiveStyle(makeup: MakeupBase) : Pair<BeautyConfig?, MakeupFilter?>? {
        val isEmpty = !makeupStore.isDownloaded(makeup)
        if (isEmpty) {
            DialogUtils.showDialog(fragmentManager, loadingDialog, dialogTag)
        }
        val path = withContext(Dispatchers.Default) {
            makeupStore.downloadItem(makeup)
        }
        if (isEmpty) {
            DialogUtils.dismissDialog(loadingDialog)
        }
        if (path == null) {
            return null
        }
        return withContext(Dispatchers.IO) {
            val config = try {
                File(path, "look.mba")
                    .source()
                    .buffer()
                    .use {
                        // Built from the file's bytes here, whereas openMbaPackage builds a config
                        // from a file path.
                        BeautyConfig(it.readByteArray())
                    }
            } catch (e: Exception) {
                null
            }
            val filter = try {
                val json = File(path, "filter/filter.json")
                    .source()
                    .buffer()
                    .use {
                        it.readByteString().utf8()
                    }
                GsonProvider.gson.fromJson(json, MakeupFilter::class.java)
            } catch (e: Exception) {
                null
            }
            config to filter
        }
    }

    suspend fun downloadMbaMakeupItem(makeup: MakeupBase) {
        // The old style is cleared and the new item recorded before downloading, so a later
        // downloadVelbeLix never mixes a previous style with this item.
        style = null
        currentMakeup = makeup
        val isEmpty = !makeupStore.isDownloaded(makeup)
        if (isEmpty) {
            DialogUtils.showDialog(fragmentManager, loadingDialog, dialogTag)
        }
        val path = withContext(Dispatchers.Default) {
            makeupStore.downloadItem(makeup)
        }
        if (isEmpty) {
            DialogUtils.dismissDialog(loadingDialog)
        }
        if (path == null) {
            // Items with an empty fileUrl fail without a toast.
            if (makeup.fileUrl.isNotEmpty()) {
                MiscHelper.getInstance().showToast("下载失败，请稍后再试", 1)
            }
        } else {
            // Clearing the job means a later downloadVelbeLix does not wait on an earlier
            // downloadFeature.
            pendingJob = null
            pathsByMakeup[makeup] = path
        }
    }

    /**
     * type 0 to 3 selects the skin, shape, makeup or concealer package inside path, and any other
     * type gives null. For example, type 1 with targetType 1 loads shape.mba, keeps only its
     * face-shape keys and rescales it to the size hints. type 1 with targetType 2 keeps the same
     * keys without rescaling.
     */
    fun openMbaPackage(path: String, type: Int, targetType: Int, widthHint: Int, heightHint: Int) =
        when (type) {
            0 -> "skin.mba"
            1 -> "shape.mba"
            2 -> "makeup.mba"
            3 -> "concealer.mba"
            else -> null
        }.let {
        // Covers the unknown-type branch, so no config is built for it.
        if (it.isNullOrEmpty()) {
            return@let null
        }
        BeautyConfig("$path${File.separator}$it")
    }?.let {
        // Only the parameters that belong to this package type are kept
        val keys = when (type) {
            0 -> arrayOf("Soft", "Whiten")
            1 -> arrayOf(
                "Slim",
                "JawLengthShape",
                "FaceWidth",
                "JawSlenderShape",
                "Enlarge",
                "ForeheadLengthen",
                "EyeBrowTiltShape",
                "EyeDistance",
                "FaceWidth",
                "EyebrowAdjust",
                "EyeHeight",
                "Nose",
                "CheekSlenderShape",
                "ForeheadWidthShape",
                "NoseTopWidthShape",
                "NoseNarrowShape",
                "EyeBrowShapeShape"
            )
            2 -> arrayOf(
                "LipGlitter",
                "LipMatte",
                "Lipstick",
                "Gloss",
                "EyebrowThick",
                "Eyebrow",
                "ShadowUpper",
                "ShadowLower",
                "GlitterLower",
                "GlitterUpper",
                "Liners",
                "Lashes",
                "Color",
                "Blush"
            )
            3 -> arrayOf("Blemishes", "Circles")
            else -> emptyArray()
        }
        // Drops every parameter outside this type's list, so merging the four packages does not
        // let one package overwrite another's values.
        it.retainKeys(keys)
        if (targetType == type) {
            it.rescaleIntensity(widthHint, heightHint)
        }
        it
    }

    /**
     * Calling this creates the lazy dialog if it does not exist yet.
     */
    fun getLoadingDialogInstance() = this.loadingDialog
}
