/*
 * Shows a live camera preview with a makeup style applied and lets the user take a photo. initView
 * picks a camera from the "mbaUrl" argument and loads the style, either parsing a local file or
 * downloading it. It then builds LivePreviewViewModel, whose callbacks record the opened camera
 * id, leave the screen when the camera fails, and re-apply the stored style once preview starts.
 * applyMakeupResult is the shared path for every style source. It stores the style in
 * pendingMakeupData when no liveHelper exists yet, and otherwise moves to the front camera and
 * applies it directly. The GL view is paused, resumed and recycled together with the fragment's
 * own lifecycle.
 */
package com.jalsario.business.edit.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import arcsoft.aisg.selfextui.GLImageView
import arcsoft.pssg.engineapi.CameraManager
import app.velbelix.MakeupConfigManager
import app.beauty.BeautyConfig
import app.makeup2.CameraNotificationAdapter
import app.makeup.timer.CameraHelper
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.NaviViewSaveParentFragment
import com.jalsario.business.common.views.TitleLayoutView
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel
import com.jalsario.smartcam.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.makeup3.MbaMakeupDownloader
import app.makeup3.ServerMakeupManger as ServerMakeupManager
import drawable.OrientationListener

class ParseMakeupTakePhotoFragment : NaviViewSaveParentFragment(),
    View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_parse_makeup_pick_photo
    }

    override fun shouldRetainView(): Boolean {
        return true
    }

    /**
     * Last style applied. cameraPreviewed reads it so that a preview which restarts gets the style
     * again.
     */
    var currentMakeupResult: BeautyConfig? = null
    lateinit var textureView: GLImageView
    lateinit var takePhotoButton: ImageView
    lateinit var previewModel: LivePreviewViewModel
    /**
     * Enabled in initView and disabled in onDestroyView.
     */
    private val orientationListener = OrientationListener()

    override fun initView(
        contentView: View,
        savedInstanceState: Bundle?
    ) {
        orientationListener.enable()
        MakeupConfigManager.getInstance()
        val controller = contentView.findViewById<TitleLayoutView>(R.id.titleLayout)
        controller.setOnClickListener(this)

        takePhotoButton = contentView.findViewById(R.id.take_photo_img)
        takePhotoButton.setOnClickListener(this)


        textureView = contentView.findViewById(R.id.take_photo_surface)
        val mbaStyleName = arguments?.getString("mbaUrl")
        // A null or empty argument selects the back camera, and any style argument selects the
        // front camera. For example, "" leads to backCameraId.
        val cameraId = if (mbaStyleName.isNullOrEmpty()) {
            CameraHelper.getInstance().backCameraId
        } else {
            CameraHelper.getInstance().frontCameraId
        }



        lifecycleScope.launch {
            // With no argument, nothing is loaded and the preview runs without a style.
            val data = mbaStyleName ?: return@launch
            // An absolute path is parsed as a local file. Anything else (a URL) is passed to
            // downloadFeature.
            val makeupData =
                if (data.startsWith("/")) {
                    //a path: parse it off the main thread

                    withContext(Dispatchers.IO) {
                        // Parsing runs on IO. The coroutine resumes on the main thread before it
                        // touches previewModel, which initView assigns further down.
                        BeautyConfig(data)
                    }
                } else {
                    val makeupManager = ServerMakeupManager(
                        MbaMakeupDownloader,
                        childFragmentManager
                    )
                    makeupManager.downloadFeature(data)
                }

            // A null result, such as a download that produced nothing, leaves the current style
            // unchanged.
            if (makeupData != null) {
                makeupData.toJsonObject().toString()
                currentMakeupResult = makeupData
                applyMakeupResult(this@ParseMakeupTakePhotoFragment, makeupData)
            }
        }




        //bind device
        previewModel = LivePreviewViewModel(
            textureView,
            lifecycle,
            childFragmentManager,
            object : CameraNotificationAdapter() {
                override fun cameraOpened(cameraId: Int) {
                    // This stores the id that applyMakeupResult compares with frontCameraId, so a
                    // camera switch keeps the check accurate.
                    CameraHelper.getInstance().cameraId = cameraId
                }

                override fun failedResult(
                    failedType: CameraManager.NotificationListener.CameraFailedType,
                    reconnectCount: Int,
                    maxReconnectCount: Int
                ) {
                    MiscHelper.getInstance()
                        .showToast(getString(R.string.mi_cannot_connect_camera), Toast.LENGTH_LONG)
                    // Leaves the screen after the toast, whatever the reconnect counts are.
                    goBack()
                }

                override fun cameraPreviewed() {
                    currentMakeupResult?.let {
                        previewModel.setMakeupStyle(it.payload)
                    }
                }

            },
            false,
            cameraId,
            { photoPath ->
                // PhotoPathContinuation re-enables the button that onClick disabled and routes the
                // photo. Launching in lifecycleScope keeps the view change on the main thread.
                @Suppress("UNCHECKED_CAST")
                lifecycleScope.launch(block = PhotoPathContinuation(this@ParseMakeupTakePhotoFragment, photoPath, null) as suspend CoroutineScope.() -> Unit)
            }
        )


        // Styles handed back from another navigation destination under "parseMakeupFromPicture" go
        // through the same applyMakeupResult path. The observer is tied to this fragment's
        // lifecycle.
        NavHostFragment.findNavController(this@ParseMakeupTakePhotoFragment).currentBackStackEntry?.savedStateHandle?.getLiveData<BeautyConfig>(
            "parseMakeupFromPicture"
        )?.also {
            it.observe(this, Observer { makeupResult ->
                var result =
                    NavHostFragment.findNavController(this@ParseMakeupTakePhotoFragment).currentBackStackEntry?.savedStateHandle?.get<BeautyConfig>(
                        "parseMakeupFromPicture"
                    )
                applyMakeupResult(this@ParseMakeupTakePhotoFragment, makeupResult)


            })
        }


    }

    override fun onPause() {
        super.onPause()
        // The GL view has to follow the fragment's pause and resume so it stops rendering while
        // the fragment is hidden.
        textureView.onPause()
    }

    override fun onResume() {
        super.onResume()
        textureView.onResume()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        orientationListener.disable()
        // Releases the GL view's data once the view hierarchy is gone.
        textureView.recycleData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> {
                goBack()
            }

            R.id.titleRightImg -> {
                // The cameraOpened callback then updates the stored camera id.
                previewModel.liveHelper.switchCamera()
            }

            R.id.take_photo_img -> {
                // Disabling the button blocks a second capture until the photo callback runs.
                v.isEnabled = false
                previewModel.makeupProcessor.takePicture()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * This sets currentMakeupResult even for null, which clears the style that cameraPreviewed
         * would reapply. A null style applies nothing else.
         */
        fun applyMakeupResult(obj: ParseMakeupTakePhotoFragment, makeupResult: BeautyConfig?) {
            obj.currentMakeupResult = makeupResult
            makeupResult?.let { result ->
                val previewViewModel = obj.previewModel
                if (previewViewModel.liveHelper == null) {
                    // No live helper exists yet, so the payload is parked in pendingMakeupData
                    // instead of being applied.
                    previewViewModel.pendingMakeupData = result.payload
                } else {
                    val liveHelper = previewViewModel.liveHelper
                    // For example, if the back camera is open, the helper first switches to the
                    // front camera and then applies the style.
                    if (CameraHelper.getInstance().cameraId != CameraHelper.getInstance().frontCameraId) {
                        liveHelper.switchCamera()
                    }
                    previewViewModel.liveHelper.setMakeupStyle(result.payload)
                }
            }
        }
    }


}
