/*
 * Saves the current edited image to media storage on the IO dispatcher. It then navigates to the
 * share screen with the saved URI and the medical-makeup flag.
 */
package com.jalsario.business.edit.makeup.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.jalsario.business.common.NavOptionsHolder
import com.jalsario.smartcam.R
import drawable.MediaSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun navigateToShare(
    view: View,
    fragment: PhotoMakeupMainFragment,
) {
    // Disabled to block repeat taps while saving; re-enabled only if saving produces no image.
    view.isEnabled = false
    val uri =
        withContext(Dispatchers.IO) {
            // requireContext sits outside the try, so a detached fragment throws here instead of
            // yielding a null uri.
            val context = fragment.requireContext()
            val image = fragment.redoUndoManager.currentImage
            var uri: Uri? = null
            // Any exception from conversion or saving, including a null bitmap failing the
            // non-null assertion, is printed and leaves uri null.
            try {
                val bmp =
                        image.resample2JavaBmp(Bitmap.Config.ARGB_8888)!!
                uri = MediaSaver.saveImage(context, bmp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            uri
        }
    // On failure the function returns without navigating, so the user can tap again.
    if (uri == null) {
        view.isEnabled = true
        return
    }
    fragment.findNavController()
            .navigate(
                    R.id.goToShare,
                    Bundle().apply {
                        putParcelable("imageUri", uri)
                        putBoolean("isMedicalMakeup", fragment.medicalCosme)
                    },
                    NavOptionsHolder.getNavOptions()
            )
}
