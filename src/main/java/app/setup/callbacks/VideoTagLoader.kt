/*
 * Copies a picked video into the workspace and uploads it, while a frame taken from the video is
 * saved as a JPEG and uploaded in parallel. The thumbnail result goes to fragment.picUrl and is
 * shown in thumbView with rounded corners. Afterwards the video result goes to fileUrl and the
 * fragment's submit state is refreshed. Either upload may yield null on failure.
 */
package app.setup.callbacks

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.velbelix.WorkspaceFiles
import com.bumptech.glide.Glide
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.uploadFile
import com.jalsario.business.setup.fragments.VideoPostFragment
import com.jalsario.smartcam.R
import drawable.MediaSaver
import drawable.NetworkHelper.dipToPxInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class VideoTagLoader(
    private val videoUri: Uri,
    private val fragment: VideoPostFragment
) {
    /**
     * As a member extension on CoroutineScope, it must be called inside with(loader), and both
     * async blocks become children of the caller's scope.
     */
    suspend fun CoroutineScope.loadTags() {
        // A timestamp name is used when the Uri has no last segment; ".mp4" is appended in every
        // case.
        val fileName = videoUri.lastPathSegment ?: "video_${System.currentTimeMillis()}"
        val videoPath = WorkspaceFiles.getWorkspacePath() + "/" + fileName + ".mp4"

        // Upload video
        val videoDeferred = async(Dispatchers.IO) {
            // Any exception from the copy or the upload is caught and yields null, so the failure
            // does not cancel the sibling coroutine or the scope.
            try {
                MediaSaver.copyUriToFile(fragment.requireContext(), videoUri, videoPath)
                val file = File(videoPath)
                uploadFile(5, file)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // Extract and upload thumbnail
        val thumbnailDeferred = async(Dispatchers.IO) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(MakeupApp.getApp(), videoUri)
                val bitmap = mmr.frameAtTime

                // A null frame yields null without creating a file.
                if (bitmap != null) {
                    val thumbFile = File(WorkspaceFiles.buildPath(System.currentTimeMillis().toString()))
                    BufferedOutputStream(FileOutputStream(thumbFile)).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)
                    }
                    uploadFile(6, thumbFile)
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // The retriever is released on every path, including after an exception.
                mmr.release()
            }
        }

        // The thumbnail is awaited first so the preview can show while the video upload still
        // runs. Glide's into() must run on the main thread, so the calling scope must use it.
        fragment.picUrl = thumbnailDeferred.await()
        Glide.with(fragment.thumbView)
            .load(fragment.picUrl)
            .placeholder(R.color.color_a)
            .transform(RoundedCornersTransformation(dipToPxInt(9F), 0, RoundedCornersTransformation.CornerType.ALL))
            .into(fragment.thumbView)

        fragment.fileUrl = videoDeferred.await()
        // This runs only after both URLs are assigned, either of which may be null.
        VideoPostFragment.updateSubmitState(fragment)
    }
}
