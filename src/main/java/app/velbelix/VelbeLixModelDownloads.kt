/*
 * Runs two extension functions on the model's lifecycle scope. downloadFeature fetches an item's
 * file, preferring the repository over makeupStore, and passes the file or null to the callback.
 * It stores its job in pendingJob, so downloadVelbeLix can wait for it. getMakeupMbaModel fetches
 * a config through filterDataSource, limits it to a colour category's keys and merges it onto that
 * category's empty base data.
 */
package app.velbelix

import app.beauty.BeautyConfig
import app.makeup.MakeupDefaults
import category.ColorCategory
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.edit.dao.MakeupItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

fun VelbeLixModel.downloadFeature(feature: MakeupItem, callback: (File?) -> Unit) {
    val jobHandle = lifecycleCoroutineScope.launch {
        // With a repository, only that repository's cache decides whether the dialog appears.
        val hasCache =
            repository?.isDownload(feature.fileUrl) ?: makeupStore.isDownloaded(feature)
        if (!hasCache) DialogUtils.showDialog(fragmentManager, loadingDialog, dialogTag)

        val result = withContext(Dispatchers.IO) {
            val overrideFile = repository?.startDownload(feature.fileUrl)

            // A file from the repository wins, otherwise the makeupStore path string is wrapped as
            // a File.
            overrideFile ?: makeupStore.downloadItem(feature)?.let(::File)
        }
        pendingJob = null
        if (!hasCache) DialogUtils.dismissDialog(loadingDialog)
        if (result == null && feature.fileUrl.isNotEmpty()) {
            MiscHelper.getInstance()
                .showToast("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 1)
        }
        callback(result)
    }
    // Lets downloadVelbeLix join this download. The coroutine sets pendingJob back to null once
    // its result is in.
    pendingJob = jobHandle
}

fun VelbeLixModel.getMakeupMbaModel(
    item: MakeupItem,
    callback: (BeautyConfig) -> Unit,
    color3DList: ColorCategory? = null
) {
    lifecycleCoroutineScope.launch {
        // A null config ends the coroutine without calling the callback.
        val config = filterDataSource.downloadFeature(item.fileUrl) ?: return@launch
        color3DList?.let {
            val keys = MakeupDefaults.getCategoryNames(it)
            config.retainKeys(keys)
        }
        val emptyConfigData = withContext(Dispatchers.IO) {
            color3DList?.let { MakeupDefaults.loadEmptyData(it) }
        }
        // The callback runs only when color3DList is given, because without it there is no base
        // data to merge into.
        emptyConfigData?.let {
            val baseConfig = BeautyConfig(it)
            baseConfig.merge(config)
            callback(baseConfig)
        }
    }
}
