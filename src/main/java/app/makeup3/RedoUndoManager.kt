package app.makeup3

import android.graphics.BitmapFactory
import arcsoft.aisg.dataprovider.RawImage
import app.velbelix.WorkspaceFiles
import com.jalsario.business.common.AppCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RedoUndoManager(image: RawImage, private val imageStore: ImageProcessor) {
    private var frameId = 0
    /**
     * Each manager writes to its own directory, named by its creation time in milliseconds. Frames
     * are stored as "<frameId>.jpg".
     */
    private val rootDir = "${WorkspaceFiles.getWorkspacePath()}/${System.currentTimeMillis()}"
    private val history = ArrayList<CachedImage>(8)
    private var currentIndex = 0
    private val tag = "redoUndoTag"

    init {
        val initial = CachedImage(
            frameId,
            image,
            "$rootDir/$frameId.jpg"
        )
        // The initial frame is saved in the background. The entry keeps its image in memory, so
        // loadImage does not depend on the write finishing.
        AppCoroutineScope.instance.launch(Dispatchers.IO) {
            BitmapHelper.saveRawImage2File(initial.image, initial.path)
        }
        history.add(initial)
    }

    /**
     * currentIndex stays within 0..history.size - 1.
     */
    fun canUndo(): Boolean = currentIndex > 0

    fun canRedo(): Boolean = currentIndex < history.size - 1

    val currentImage: RawImage
        get() = history[currentIndex].image!!

    suspend fun undo() {
        if (canUndo().not()) return
        currentIndex--
        history[currentIndex].let { cached ->
            loadImage(cached)?.let { loaded ->
                imageStore.process(loaded)
                // The loaded image is kept on the entry, so later visits skip decoding.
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

    /**
     * The in-memory image is returned when present; otherwise the jpg is decoded. A failed decode
     * or any exception gives null, and then the store is not processed.
     */
    private suspend fun loadImage(cached: CachedImage): RawImage? = withContext(Dispatchers.IO) {
        try {
            cached.image ?: run {
                BitmapFactory.decodeFile(cached.path)?.let { bm ->
                    RawImage.createBy(bm.width, bm.height, 5).apply {
                        copyBitmap(bm)
                        // The pixels have been copied into the RawImage, so the bitmap is no
                        // longer needed.
                        bm.recycle()
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
