/*
 * Hosts the photo makeup editor, which shows the current edited image, keeps the redo and undo
 * buttons in step with a RedoUndoManager, and mounts a bottom controller fragment chosen from the
 * arguments. When no session is cached, it sends the user to the pick screen once and takes
 * results through saved-state observers. If it comes back from that screen with no source path, it
 * closes the activity. Holding a press on the image shows the first history entry until release.
 * The cached "photoMakeupContext" is removed on both back paths and on destroy, and destroy also
 * frees history images and runs redo cleanup on an app-wide IO scope.
 */
package com.jalsario.business.edit.makeup.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import arcsoft.aisg.dataprovider.RawImage
import com.github.chrisbanes.photoview.PhotoView
import com.jalsario.business.common.AppCoroutineScope
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.smartcam.R
import app.makeup.coroutines.PhotoMakeupObserver
import app.makeup3.EditSessionState
import app.makeup3.ImageProcessor
import app.makeup3.MakeupViewModel
import app.makeup3.RedoUndoManager
import app.makeup3.CleanRedoContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import drawable.MediaSaver as PermissionHelper
import com.github.chrisbanes.photoview.PhotoView.OnPressListener as LongPressListener

class PhotoMakeupMainFragment : BaseFragment(), View.OnClickListener {

    private lateinit var imageViewRedo: ImageView
    private lateinit var imageViewUndo: ImageView
    lateinit var glImageView: PhotoView
    private var navigatedToPick = false
    private var pressJob: Job? = null

    @JvmField var makeupContext: EditSessionState? = null
    lateinit var redoUndoManager: RedoUndoManager

    var medicalCosme = false
    private var argumentType = -1

    /**
     * Created on first use without synchronization, which holds because it is only touched from
     * click handlers and lifecycleScope, whose default dispatcher is the main thread.
     */
    private val loadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialogFragment() }

    fun redoUndo(isRedo: Boolean) {
        // While the loading dialog reports dismissPending, the call does nothing, so a quick
        // second tap cannot start an overlapping redo or undo.
        if (loadingDialog.dismissPending) return
        lifecycleScope.launch {
            DialogUtils.showDialog(childFragmentManager, loadingDialog, "redoUndo")
            if (isRedo) {
                redoUndoManager.redo()
            } else {
                redoUndoManager.undo()
            }
            DialogUtils.dismissDialog(loadingDialog)
        }
    }

    inner class ImageUpdateListener : ImageProcessor {
        /**
         * Refreshes the button states before converting the RawImage to an ARGB_8888 bitmap for
         * the view.
         */
        override suspend fun process(image: RawImage) {
            updateRedoUndo(redoUndoManager)
            glImageView.setImageBitmap(image.resample2JavaBmp(Bitmap.Config.ARGB_8888))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is lateinit and may never have been assigned, and reading it unassigned
        // would throw.
        if (::redoUndoManager.isInitialized) {
            val manager = redoUndoManager
            // Releases the data of every history entry whose image is present. Entries with a null
            // image are skipped.
            for (entry in manager.history) {
                entry.image?.destroyData()
            }
            // Runs on the app-wide scope because lifecycleScope is cancelled as the fragment is
            // destroyed, which would cut the cleanup short. The lambda captures the local manager,
            // not the property.
            AppCoroutineScope.instance.launch(Dispatchers.IO) {
                CleanRedoContinuation(manager, null).invokeSuspend(Unit)
            }
        }

        WeakObjectCache.INSTANCE.remove("photoMakeupContext")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to false and -1. These values pick the bottom controller
        // type further down.
        medicalCosme = arguments?.getBoolean("isMedicalCosme", false) ?: false
        argumentType = arguments?.getInt("argument", -1) ?: -1
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)

        // This local shadows the field of the same name. The later null check reads the field,
        // while the apply block there uses this local.
        val makeupContext = WeakObjectCache.map["photoMakeupContext"] as EditSessionState?
        if (navigatedToPick && makeupContext?.sourcePath.isNullOrEmpty()) {
            requireActivity().finish()
            return
        }
        if (makeupContext == null && !navigatedToPick) {
            // Setting the flag first means the pick screen is opened at most once per fragment
            // instance.
            navigatedToPick = true
            val navController = NavHostFragment.findNavController(this)
            val bundle = Bundle()
            bundle.putBoolean("cancelSendCloseIntent", true)
            navController.navigate(R.id.goToPickPhoto, bundle, null)
        }

        imageViewRedo = view.findViewById(R.id.makeup_redo)
        imageViewRedo.setOnClickListener(this)
        imageViewUndo = view.findViewById(R.id.makeup_undo)
        imageViewUndo.setOnClickListener(this)
        glImageView = view.findViewById(R.id.glImageView)
        // While pressed, the original photo is shown; on release the current result comes back.
        glImageView.setPressListener(object : LongPressListener {
            override fun onPressEnd() {
                // Cancels a still-loading original so it cannot overwrite the current image
                // restored below.
                pressJob?.cancel()
                pressJob = null
                // Matches onPressStart, which swaps nothing when canUndo is false, so there is
                // nothing to restore.
                if (!redoUndoManager.canUndo()) {
                    return
                }
                glImageView.setImageBitmap(redoUndoManager.currentImage.resample2JavaBmp(Bitmap.Config.ARGB_8888))
            }

            override fun onPressStart() {
                if (!redoUndoManager.canUndo()) {
                    return
                }
                pressJob?.cancel()
                pressJob = lifecycleScope.launch {
                    val history = redoUndoManager.history
                    // Reads index 0, so the history must be non-empty. A null image is fetched
                    // through loadImage, and if that also yields null the view is left unchanged.
                    var image = history[0].image
                    if (image == null) {
                        image = redoUndoManager.loadImage(history[0])
                    }
                    image?.apply {
                        val bitmap = resample2JavaBmp(Bitmap.Config.ARGB_8888)
                        bitmap?.let {
                            glImageView.setImageBitmap(it)
                        }
                    }
                }
            }
        })

        // The field, not the cached local, decides this branch. When the field is unset, results
        // arrive through two saved-state observers built with modes 0 and 1.
        if (this.makeupContext == null) {
            observeSavedState<String>(
                "pickPhotoActionResult",
                PhotoMakeupObserver(this, 0) as Observer<String>
            )

            observeSavedState<String>(
                "parameterFeatureApply",
                PhotoMakeupObserver(this, 1) as Observer<String>
            )
            makeupContext?.apply {
                // Scopes the MakeupViewModel to this fragment, so it lives as long as the fragment
                // does.
                makeupViewModel = ViewModelProvider(this@PhotoMakeupMainFragment).get(MakeupViewModel::class.java)
            }
        } else {
            // A set field is taken to mean redoUndoManager is already assigned, so its current
            // image is shown at once.
            val bitmap = redoUndoManager.currentImage.resample2JavaBmp(Bitmap.Config.ARGB_8888)
            bitmap?.let {
                glImageView.setImageBitmap(it)
            }
        }

        // The medical cosmetics flag wins over an explicit argument, and with neither present the
        // type is 1. For example, isMedicalCosme=false and argument=3 give type 3 and the tag
        // photoMakeupBottomController_3.
        val type = when {
            medicalCosme -> 2
            argumentType != -1 -> argumentType
            else -> 1
        }
        val tag = "photoMakeupBottomController_$type"
        var fragment = childFragmentManager.findFragmentByTag(tag)
        val isNewFragment = fragment == null
        // A controller found by its tag is reused, so a recreated view does not get a second one.
        // The reused controller is attached again and still gets a fresh bundle.
        if (fragment == null) {
            fragment = PhotoMakeupMainBottomFragment()
        }
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        val transaction = childFragmentManager.beginTransaction()
        if (isNewFragment) {
            transaction.add(R.id.makeup_bottom_controller, fragment, tag)
        } else {
            transaction.attach(fragment)
        }
        transaction.commit()

        // Until the manager exists, both buttons stay disabled. After that, they follow its
        // current history position.
        if (::redoUndoManager.isInitialized) {
            imageViewRedo.isEnabled = redoUndoManager.canRedo()
            imageViewUndo.isEnabled = redoUndoManager.canUndo()
        } else {
            imageViewRedo.isEnabled = false
            imageViewUndo.isEnabled = false
        }

        view.findViewById<View>(R.id.makeup_save).setOnClickListener(this)

        // Tied to the view lifecycle, so the callback goes away with the view. Back clears the
        // cached session and closes the activity, the same as the title back button.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            WeakObjectCache.INSTANCE.remove("photoMakeupContext")
            requireActivity().finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> {
                WeakObjectCache.INSTANCE.remove("photoMakeupContext")
                requireActivity().finish()
            }

            R.id.makeup_redo -> {
                redoUndo(true)

            }
            R.id.makeup_undo -> {
                redoUndo(false)
            }
            R.id.makeup_save -> {
                // Saving goes ahead only from the permission helper's callback. v cannot be null
                // there, because its id has just matched.
                PermissionHelper.requestWritePermission(requireContext(), childFragmentManager) {
                    lifecycleScope.launch {
                        navigateToShare(v!!, this@PhotoMakeupMainFragment)
                    }
                }
            }
        }
    }

    fun updateRedoUndo(mManager: RedoUndoManager) {
        // Each button is enabled only when the given manager has a step in that direction.
        imageViewRedo.isEnabled = mManager.canRedo()
        imageViewUndo.isEnabled = mManager.canUndo()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val fragView = inflater.inflate(R.layout.fragment_photo_main, container, false)
        return fragView
    }
}
