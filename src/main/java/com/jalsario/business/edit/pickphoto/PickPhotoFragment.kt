/*
 * Shows a grid of device images or videos, asks for the media read permission first, and delivers
 * a chosen item in the way the fragment's arguments select. onViewCreated reads those arguments,
 * wires the title bar, and calls loadGallery either directly or once permission is granted.
 * loadGallery creates an ImageLoaderEngine bound to PickPhotoCallbacks. A choice reaches
 * onImagePicked, which either navigates to a video screen, writes the Uri to saved state, sets an
 * activity result, or copies the image into the workspace and publishes it through
 * WeakObjectCache. The title bar opens a folder drop-down built by grouping the engine's loaded
 * images by bucket, and the right title text swaps the engine between its two loaders.
 */
package com.jalsario.business.edit.pickphoto

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.NavOptionsHolder
import com.jalsario.business.common.PermissionRequestFragment
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.smartcam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.pickphoto.support.ImageFolder
import app.pickphoto.support.PickPhotoCallbacks
import app.makeup3.EditSessionState
import app.velbelix.WorkspaceFiles

class PickPhotoFragment : BaseFragment(), View.OnClickListener {
    companion object {
        const val NO_FLAG = 0
    }

    @JvmField var chooseVideo = false
    /**
     * When true and chooseVideo is false, the picked Uri is returned through saved state under
     * pickPhotoActionResultPath and nothing is copied.
     */
    var returnSourceUri = false
    /**
     * When true, cancelling finishes the host activity instead of reporting false through saved
     * state.
     */
    var cancelSendCloseIntent = false
    var supportChangeMimeType = false
    /**
     * Int.MIN_VALUE means no request code was passed in, so onImagePicked copies the image instead
     * of setting an activity result.
     */
    var requestCode = Int.MIN_VALUE
    @JvmField var imageLoaderEngine: ImageLoaderEngine? = null
    lateinit var gallery: RecyclerView
    @JvmField var adapter: PhotoPickAdapter? = null
    @JvmField var dropDownWindow: FolderPopupWindow? = null
    lateinit var titleText: TextView
    lateinit var stateView: ImageView
    lateinit var titleRightTextView: TextView

    /**
     * It is written under the fragment's lock and only while null, so only the first pick is
     * recorded. Later picks still run the delivery branches below.
     */
    @Volatile
    var resultUri: String? = null

    /**
     * The branches take priority in order: chooseVideo, then returnSourceUri, then a real
     * requestCode, then the copy. For example, with chooseVideo false, returnSourceUri false and
     * requestCode 5, the activity finishes with RESULT_OK, the Uri and the mime type.
     */
    fun onImagePicked(uri: Uri, mimeType: String) {
        synchronized(this) {
            if (resultUri == null) {
                resultUri = uri.toString()
            }
        }

        if (chooseVideo) {
            val navController = NavHostFragment.findNavController(this)
            val bundle = Bundle()
            bundle.putParcelable("videoUri", uri)
            navController.navigate(R.id.goToPostVideoFragment, bundle, NavOptionsHolder.getNavOptions())
        } else if (returnSourceUri) {
            setSavedStateValue("pickPhotoActionResultPath", uri)
            goBack()
        } else {
            if (requestCode != Int.MIN_VALUE) {
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    data = uri
                    putExtra("mimeType", mimeType)
                })
                requireActivity().finish()
            } else {
                // The coroutine is tied to the fragment's lifecycle. If the fragment is destroyed
                // during the blocking copy, the steps after withContext do not run.
                lifecycleScope.launch {
                    // The new file is named from the current epoch milliseconds as a decimal
                    // string, passed through WorkspaceFiles.buildPath.
                    val newCopyImagePath: String = WorkspaceFiles.buildPath(System.currentTimeMillis().toString())
                    withContext(Dispatchers.IO) {
                        CopyImageTask(uri, newCopyImagePath).run()
                    }
                    val result = EditSessionState(newCopyImagePath)
                    // The session is cached before the true flag is written, so whoever reacts to
                    // pickPhotoActionResult can already find photoMakeupContext.
                    WeakObjectCache.map["photoMakeupContext"] = result
                    setSavedStateValue("pickPhotoActionResult", true)
                    goBack()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            val key = PickPhotoFragment::class.java.name + ".takePicture"
            val uri = WeakObjectCache.map.remove(key) as Uri?
            if (uri != null) {
                onImagePicked(uri, "image/*")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_pick_photo, container, false)
    }

    @SuppressLint("InlinedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each flag falls back to false, and requestCode to Int.MIN_VALUE, when the arguments are
        // null or lack the key.
        this.chooseVideo = arguments?.getBoolean("isChoseVideo", false) ?: false
        this.returnSourceUri = arguments?.getBoolean("returnSourceUri", false) ?: false
        this.cancelSendCloseIntent = arguments?.getBoolean("cancelSendCloseIntent", false) ?: false
        this.supportChangeMimeType = arguments?.getBoolean("supportChangeMimeType") ?: false
        this.requestCode = arguments?.getInt("requestCode", Int.MIN_VALUE) ?: Int.MIN_VALUE
        this.stateView = view.findViewById(R.id.title_center_titlebutton)
        this.titleText = view.findViewById(R.id.title_center_text)
        val defaultTxt: String = resources.getString(R.string.ip_all_images)
        setTitleText(defaultTxt)
        view.findViewById<View>(R.id.title_left_iv).setOnClickListener(this)
        view.findViewById<View>(R.id.title_layout).setOnClickListener(this)
        gallery = view.findViewById(R.id.gallery)
        gallery.addItemDecoration(TopGapDecoration())

        // titleRightTextView is lateinit and assigned only here. The titleRightText branch of
        // onClick depends on this flag having been set.
        if (supportChangeMimeType) {
            titleRightTextView = view.findViewById(R.id.titleRightText)
            titleRightTextView.setText(R.string.type_video)
            titleRightTextView.setVisibility(View.VISIBLE)
            titleRightTextView.setOnClickListener(this)
        }

        // On API 33 and above the permission matches the media kind. Older versions ask for
        // WRITE_EXTERNAL_STORAGE for both kinds.
        val permission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (chooseVideo) {
                Manifest.permission.READ_MEDIA_VIDEO
            } else {
                Manifest.permission.READ_MEDIA_IMAGES
            }
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        val permissionCheck = ContextCompat.checkSelfPermission(requireContext(), permission)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val permissionFragment = PermissionRequestFragment()
            permissionFragment.permissions = arrayOf(permission)
            // request codes wrap around to stay within 0..65535
            var nextRequestCode = PermissionRequestFragment.requestCounter + 1
            PermissionRequestFragment.requestCounter = nextRequestCode
            // Worked example: with the counter at 65535, next is 65536, so 0 is stored and used as
            // the request code.
            if (nextRequestCode > 65535) {
                nextRequestCode = 0
            }
            PermissionRequestFragment.requestCounter = nextRequestCode
            permissionFragment.requestCode = nextRequestCode
            // Granting runs the same loadGallery as the already-granted path.
            permissionFragment.setAllGrantedCallback {
                loadGallery()
            }
            permissionFragment.setDeniedCallback {
                // After a denial the platform returns false here when the user chose not to be
                // asked again, so a dialog is shown instead of silently cancelling.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    DialogUtils.showConfirmAlert(requireActivity(), true, 0, 4)
                } else {
                    cancelPick()
                }
            }
            permissionFragment.requestPermissions(childFragmentManager)
        } else {
            loadGallery()
        }
        // The callback is registered with the view lifecycle, so it is removed with the view.
        // While it is active it routes Back through cancelPick instead of the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            cancelPick()
        }
    }

    fun setTitleText(text: String?) {
        titleText.setText(text)
    }

    /**
     * Reports false under the same key that a successful copy sets to true, unless the flag says
     * to close the whole activity.
     */
    fun cancelPick() {
        if (cancelSendCloseIntent) {
            requireActivity().finish()
        } else {
            setSavedStateValue("pickPhotoActionResult", false)
            goBack()
        }
    }

    /**
     * The adapter is bound to a three-column grid only if one already exists. The engine is
     * recreated on every call, replacing any earlier one.
     */
    fun loadGallery() {
        if (this.adapter != null) {
            gallery.setLayoutManager(GridLayoutManager(requireContext(), 3))
            gallery.setAdapter(adapter)
        }
        this.imageLoaderEngine = ImageLoaderEngine(this, chooseVideo, PickPhotoCallbacks(this))
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Clearing dropDownWindow forces the folder list to be rebuilt from the new media.
            // Example: with useCustomLoader false, the title becomes all videos and the right text
            // reads image. Loader 101 is then destroyed, the flag flips to true and images reload.
            R.id.titleRightText -> {
                dropDownWindow = null
                val isShowVideo = imageLoaderEngine?.let { it.useCustomLoader } ?: false
                val typeTxt = if (isShowVideo) R.string.type_video else R.string.type_image
                val showTxt = getString(if (isShowVideo) R.string.ip_all_images else R.string.ip_all_videos)
                setTitleText(showTxt)
                titleRightTextView.setText(typeTxt)
                imageLoaderEngine?.let { loaderManager ->
                    loaderManager.images.clear()
                    // Loader id 102 belongs to useCustomLoader true and 101 to false. The running
                    // one is destroyed before the flag flips.
                    val loaderType = if (loaderManager.useCustomLoader) 102 else 101
                    loaderManager.loaderManager.destroyLoader(loaderType)
                    loaderManager.bucketFilter = null
                    loaderManager.useCustomLoader = !loaderManager.useCustomLoader
                    loaderManager.loaderCallbacks = null
                    loaderManager.reloadImages(true)
                }
            }

            R.id.title_layout -> {
                val isShow = dropDownWindow?.let { it.isShowing } ?: false
                updateArrowIcon(true)
                if (isShow) {
                    dropDownWindow?.dismiss()
                    return
                }
                if (dropDownWindow == null) {
                    // folderMap maps a bucketId to its index in folderList. The first image of a
                    // bucket creates a folder holding it, and later images are appended to that
                    // folder. Example: buckets A, B, A give folders [A with 2, B with 1] and the
                    // map {A: 0, B: 1}. listCount - 1 is always the index just added.
                    var folderList: ArrayList<ImageFolder>? = null
                    imageLoaderEngine?.let { loaderEngine ->
                        var listCount = 0
                        if (loaderEngine.images.isEmpty()) {
                            folderList = ArrayList(0)
                        } else {
                            folderList = ArrayList(32)
                            val folderMap: HashMap<String, Int> = HashMap(32)
                            for (image in loaderEngine.images) {
                                val key = image.bucketId
                                val counter = folderMap[key]
                                if (counter == null) {
                                    listCount++
                                    folderList!!.add(ImageFolder(image.bucketId, image.bucketName, image))
                                    folderMap[key] = Integer.valueOf(listCount - 1)
                                } else {
                                    folderList!![counter.toInt()].images.add(image)
                                }
                            }
                        }
                    }

                    // With no engine the list stays null and nothing is shown. With no images the
                    // click returns early. Otherwise the window is built once and reused until the
                    // loader toggle clears it.
                    folderList?.let { listAdapter ->
                        if (listAdapter.isEmpty()) {
                            return
                        }
                        val adtFolder = FolderListAdapter(listAdapter)
                        val callbacks = PickPhotoCallbacks(this)
                        dropDownWindow = FolderPopupWindow(requireContext(), adtFolder, callbacks)
                    }
                }
                if (dropDownWindow != null) {
                    dropDownWindow!!.showAsDropDown(view, 0, 0, 80)
                }
            }

            R.id.title_left_iv -> {
                cancelPick()
            }

            else -> {}
        }
    }


    /**
     * true selects the up arrow, false the down arrow.
     */
    fun updateArrowIcon(show: Boolean) {
        val icon = if (show) R.mipmap.icon_title_up else R.mipmap.icon_title_down
        stateView.setImageResource(icon)
    }

    class TopGapDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item except adapter position 0 gets 1 pixel of top offset, including positions
            // 1 and 2 in the first row of a three-column grid.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = 1
            }
        }
    }
}
