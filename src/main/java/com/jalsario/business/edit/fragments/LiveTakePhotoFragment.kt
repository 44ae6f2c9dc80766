/*
 * Shows a captured photo or video from the path in the "data" argument, and lets the user go back
 * or save it. A missing path leaves the screen at once, and a path ending in ".mp4" marks the
 * capture as a video. Saving starts only from the callback passed to
 * MediaSaver.requestWritePermission.
 */
package com.jalsario.business.edit.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalsario.business.common.BaseFragment
import com.jalsario.smartcam.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import drawable.MediaSaver
import java.io.File

class LiveTakePhotoFragment : BaseFragment(),
    View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(
        R.layout.fragment_live_take_photo, container,false)

    /**
     * Set from the "data" argument only after that argument is known to be non-empty.
     */
    var imagePath: String? = null
    /**
     * Becomes false only when the path ends in ".mp4". Any other ending counts as a photo.
     */
    var isPhoto = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
        view.findViewById<View>(R.id.titleLeftText).setOnClickListener(this)
        view.findViewById<View>(R.id.livePhotoSaveBtn).setOnClickListener(this)

        val data = arguments?.getString("data")
        if (data.isNullOrEmpty()) {
            goBack()
            // Returning here keeps the image load from running with a missing path.
            return
        }
        imagePath = data
        if (data.endsWith(".mp4")) {
            isPhoto = false
        }
        view.findViewById<ImageView>(R.id.livePhotoImage).also { imageView ->
            val path = data
            Glide.with(imageView).load(File(data)).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Retry once after a short delay, the file may still be being written.
                    lifecycleScope.launchWhenResumed {
                        delay(500)
                        // This second load has no listener, so a further failure is not retried.
                        Glide.with(imageView).load(File(path)).into(imageView)
                    }
                    // Returning true tells Glide the failure has been handled, so Glide does not
                    // apply its own error handling to the target.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide place the drawable into the view as usual.
                    return false
                }
            })
                .into(imageView)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftText, R.id.titleLeftBack -> {
                goBack()
            }
            R.id.livePhotoSaveBtn -> {
                MediaSaver.requestWritePermission(requireContext(), childFragmentManager) {
                    // The button is disabled before the coroutine starts, so further taps cannot
                    // launch another save while this one runs.
                    v!!.isEnabled = false
                    lifecycleScope.launch {
                        saveLiveImage(v, this@LiveTakePhotoFragment)
                    }
                }
            }
        }
    }
}
