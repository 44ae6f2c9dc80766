/*
 * Keeps an undo/redo history of RawImage frames, each CachedImage pairing an optional in-memory
 * image with a JPEG path in a per-instance folder. currentIndex marks the active entry. undo and
 * redo move it, then reload that entry from memory or by decoding its file, and pass the image to
 * imageStore.process.
 */
package app.makeup3

import android.graphics.BitmapFactory
import arcsoft.aisg.dataprovider.RawImage
import app.velbelix.WorkspaceFiles
import com.jalsario.business.common.AppCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RedoUndoManager(image: RawImage, private val imageStore: ImageProcessor) {
    @JvmField var frameId = 0
    /**
     * Each instance writes into its own folder inside the workspace, named by its creation time in
     * milliseconds.
     */
    @JvmField val rootDir = "${WorkspaceFiles.getWorkspacePath()}/${System.currentTimeMillis()}"
    @JvmField val history = ArrayList<CachedImage>(8)
    @JvmField var currentIndex = 0
    private val tag = "redoUndoTag"

    init {
        val initial = CachedImage(
            frameId,
            image,
            "$rootDir/$frameId.jpg"
        )
        // The first frame is saved in the background, but it joins the history at once with its
        // image still held in memory.
        AppCoroutineScope.instance.launch(Dispatchers.IO) {
            BitmapSaveContinuation(initial, null).invoke(this, null)
        }
        history.add(initial)
    }

    fun canUndo(): Boolean = currentIndex > 0

    /**
     * With a single entry, both canUndo and canRedo are false.
     */
    fun canRedo(): Boolean = currentIndex < history.size - 1

    val currentImage: RawImage
        get() = history[currentIndex].image!!

    suspend fun undo() {
        if (canUndo().not()) return
        // The index moves before loading, so if loadImage returns null the index stays on the new
        // entry and nothing is processed.
        currentIndex--
        history[currentIndex].let { cached ->
            loadImage(cached)?.let { loaded ->
                imageStore.process(loaded)
                history[currentIndex].image = loaded
            }
        }
    }

    suspend fun redo() {
        if (canRedo().not()) return
        currentIndex++
        history[currentIndex].let { cached ->
            loadImage(cached)?.let { loaded ->
                imageStore.process(loaded)
                history[currentIndex].image = loaded
            }
        }
    }

    suspend fun loadImage(cached: CachedImage): RawImage? = withContext(Dispatchers.IO) {
        try {
            // A held image is returned as is. Only a null image causes the JPEG to be decoded into
            // a new RawImage of the bitmap's size, after which the bitmap is recycled.
            cached.image ?: run {
                BitmapFactory.decodeFile(cached.path)?.let { bm ->
                    RawImage.createBy(bm.width, bm.height, 5).apply {
                        copyBitmap(bm)
                        bm.recycle()
                    }
                }
            }
        } catch (e: Exception) {
            // Any decode or copy exception becomes null, which makes undo and redo skip
            // processing.
            null
        }
    }
}
