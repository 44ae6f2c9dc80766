/*
 * Copies the fragment's captured file into the device gallery on the IO dispatcher, as an image
 * when isPhoto is set and as a video otherwise. A toast reports the outcome. Any exception,
 * including a null imagePath hitting the non-null assertion, becomes a null uri and is handled as
 * a failure.
 */
package com.jalsario.business.edit.fragments

import android.net.Uri
import android.view.View
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.smartcam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import drawable.MediaSaver

suspend fun saveLiveImage(v: View, obj: LiveTakePhotoFragment) {
    val uri: Uri? = withContext(Dispatchers.IO) {
        try {
            if (obj.isPhoto) {
                // The gallery name is "img_" followed by the current epoch milliseconds.
                MediaSaver.moveToGallery(
                    obj.requireContext(),
                    "img_" + System.currentTimeMillis(),
                    obj.imagePath!!
                )

            } else {
                val result = MediaSaver.insertVideo(obj.requireContext(), obj.imagePath!!)

                result
            }

        } catch (ignored: Exception) {
            null
        }
    }

    MiscHelper.getInstance()
        .showToastResource(if (uri == null) R.string.saveFailed else R.string.saveSuccess)
    // On failure the view is re-enabled so the user can try again, and the screen stays open.
    if (uri == null) {
        v.isEnabled = true
        return
    }
    // Reached on success only. A ContainerActivity host is finished; otherwise
    // goBack() is called.
    if (obj.requireActivity() is ContainerActivity) {
        obj.requireActivity().finish()
    } else {
        obj.goBack()
    }

}
