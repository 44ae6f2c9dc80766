/*
 * Builds a feedback screen where the user types a description and an optional contact, attaches up
 * to four images or videos, and submits them. Four ImageView slots in imageViews track attachments
 * through their tag: the string add marks the one slot that opens the picker, a Uri or string
 * marks a filled slot, and null marks an unused slot. Picker and preview results arrive in
 * onActivityResult, told apart by the two request codes. Both handlers refill the slots so the
 * filled ones stay contiguous from slot 0, with the add slot right after them. On confirm, each
 * filled slot's media is copied to a workspace file and uploaded concurrently, and the returned
 * strings are posted with the text; mimeTypes carries each picked item's type from the pick result
 * to its upload.
 */
package com.jalsario.business.account.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.Result
import com.jalsario.business.common.TextChangedListener
import com.jalsario.business.common.UploadFileCoroutine
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import app.velbelix.WorkspaceFiles
import drawable.DrawableBuilder
import drawable.DrawableFactory
import drawable.MediaSaver
import drawable.NetworkHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.io.File

/**
 * Acts as the click listener for the back button, the four slots and the confirm button, and
 * dispatches on the view id in onClick.
 */
class FeedbackFragment : BaseFragment(), OnClickListener {
    /**
     * Request codes passed to LeafActivity.startForResult and matched in onActivityResult to tell
     * a picker result from a preview result.
     */
    private val pickPhotoRequestCode = 1
    private val previewRequestCode = 2
    /**
     * Tag value that marks the slot that opens the picker. It is compared through toString because
     * filled slots hold either a Uri or a String.
     */
    private val addTag = "add"

    /**
     * Slots are keyed 0 to 3 in layout order, so keyAt(index) equals index in every loop below.
     */
    private val imageViews = SparseArray<ImageView>(4)
    /**
     * Maps a picked item's Uri string to the mimeType reported by the picker; the upload reads it
     * back under the same string.
     */
    private val mimeTypes = HashMap<String, String>(8)

    /**
     * Assigned in onViewCreated; touching these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedbackContent: EditText
    lateinit var feedbackContract: EditText
    lateinit var confirmBtn: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feadback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)

        feedbackContent = view.findViewById<EditText>(R.id.feedbackContent)
        feedbackContent.background = DrawableBuilder.build { it.apply {
            radius = 9f
            cornerFlags = 15
            colors = intArrayOf(Color.WHITE)
        } }

        feedbackContract = view.findViewById<EditText>(R.id.feedbackContract)
        feedbackContract.background = DrawableBuilder.build { it.apply {
            radius = 9f
            cornerFlags = 15
            colors = intArrayOf(Color.WHITE)
        } }

        confirmBtn = view.findViewById<TextView>(R.id.feedbackConfirm)
        // Starts disabled and is enabled only by the text listener below once the description is
        // non-empty; the contact field does not affect it.
        confirmBtn.isEnabled = false
        confirmBtn.background = DrawableFactory.selectorWithRadius(6f)
        confirmBtn.setOnClickListener(this)

        // Android 13 and later check READ_MEDIA_IMAGES, while earlier versions check
        // WRITE_EXTERNAL_STORAGE. The permission is only checked here, never requested, so without
        // it attachments are hidden.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        val visible = if (ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val imageIds = intArrayOf(
            R.id.feedbackImage1,
            R.id.feedbackImage2,
            R.id.feedbackImage3,
            R.id.feedbackImage4
        )

        // Without the permission all four slots are GONE. Otherwise slot 0 becomes the add
        // placeholder and slots 1 to 3 stay INVISIBLE, keeping their layout space until earlier
        // slots fill.
        for (index in 0 until 4) {
            val imageView = view.findViewById<ImageView>(imageIds[index])
            imageView.setOnClickListener(this)
            imageViews.put(index, imageView)
            when {
                visible == View.GONE -> {
                    imageView.visibility = View.GONE
                }

                index == 0 -> {
                    setAddPlaceholder(imageView)
                }

                else -> {
                    imageView.visibility = View.INVISIBLE
                }
            }
        }

        val changeCallback = TextChangedListener().apply {
            // Runs on every edit, so clearing the description disables the button again.
            onTextChangedCallback = { s: CharSequence?, start: Int, before: Int, count: Int ->
                val value = s.toString()
                confirmBtn.isEnabled = value.isNotEmpty()
            }
        }
        feedbackContent.addTextChangedListener(changeCallback)

        // The upload heading follows the same permission check as the slots.
        view.findViewById<View>(R.id.feedbackUploadTitle).visibility = visible
    }

    /**
     * Turns a slot into the add button. The old image is cleared before the icon is set, and the
     * white rounded background is restored because filling a slot removes it.
     */
    private fun setAddPlaceholder(imageView: ImageView) {
        imageView.tag = addTag
        imageView.visibility = View.VISIBLE
        imageView.setImageBitmap(null)
        imageView.setImageResource(R.mipmap.ic_add_image)
        imageView.setOnClickListener(this)
        imageView.background = DrawableBuilder.build { it.apply {
            radius = 9f
            cornerFlags = 15
            colors = intArrayOf(Color.WHITE)
        } }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickPhotoRequestCode && resultCode == Activity.RESULT_OK) {
            // A result without a data Uri changes nothing.
            val fileUri = data?.data ?: return
            val uriText = fileUri.toString()
            // Ignore a file that is already shown in one of the slots
            var exists = false
            for (index in 0 until imageViews.size()) {
                // Tags are Uri objects after a pick but Strings after a preview result, so both
                // sides are compared as strings.
                if (imageViews.valueAt(index).tag?.toString() == uriText) {
                    exists = true
                    break
                }
            }
            if (exists) {
                return
            }

            val mimeType = data.getStringExtra("mimeType") ?: "video/*"
            mimeTypes[uriText] = mimeType

            // Fills the first slot tagged add and then moves the add tag to the next key. For
            // example, with slots 0 and 1 filled and slot 2 as add, the new item goes to slot 2
            // and slot 3 becomes add. Once slot 3 is filled, get(4) is null and no add slot
            // remains, which caps attachments at four.
            for (index in 0 until imageViews.size()) {
                val key = imageViews.keyAt(index)
                val imageView = imageViews.valueAt(index)
                val tag = imageView.tag?.toString()
                if (tag == addTag) {
                    imageView.visibility = View.VISIBLE
                    // The tag now holds the Uri itself; the upload later turns it back into a
                    // string to open the file and look up its mime type.
                    imageView.tag = fileUri
                    imageView.background = null
                    val transform = NetworkHelper.createInsetSpec(9f, 0, 2)
                    Glide.with(this).load(fileUri)
                        .transform(CenterCrop(), transform)
                        .into(imageView)
                    imageViews.get(key + 1)?.let { setAddPlaceholder(it) }
                    break
                }
            }
        } else if (requestCode == previewRequestCode && resultCode == Activity.RESULT_OK) {
            // The preview returns the images that are still kept, in order, and the slots are
            // rebuilt from that list.
            val images = data?.getStringArrayExtra("images") ?: return
            // nextPosition ends one past the last filled key, so exactly the slot after the images
            // becomes the add placeholder. With two images, slots 0 and 1 are filled, slot 2 gets
            // the placeholder and slot 3 is cleared and hidden. With no images slot 0 is the
            // placeholder, and with four no placeholder is set.
            var nextPosition = 0
            for (index in 0 until imageViews.size()) {
                val key = imageViews.keyAt(index)
                val imageView = imageViews.valueAt(index)
                if (key < images.size) {
                    nextPosition = key + 1
                    imageView.tag = images[key]
                    imageView.background = null
                    val transform = NetworkHelper.createInsetSpec(9f, 0, 2)
                    Glide.with(this).load(images[key])
                        .transform(CenterCrop(), transform)
                        .into(imageView)
                } else if (key == nextPosition) {
                    setAddPlaceholder(imageView)
                } else {
                    imageView.apply {
                        visibility = View.INVISIBLE
                        tag = null
                        setImageBitmap(null)
                        background = null
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> {
                goBack()
            }

            R.id.feedbackImage1,
            R.id.feedbackImage2,
            R.id.feedbackImage3,
            R.id.feedbackImage4 -> {
                // A slot reaches this branch only through its own listener, so v is non-null here.
                val tag = v!!.tag
                if (tag?.toString() == addTag) {
                    // The picked item comes back through onActivityResult under
                    // pickPhotoRequestCode.
                    val bundle = bundleOf("supportChangeMimeType" to true)
                    LeafActivity.startForResult(
                        this, pickPhotoRequestCode,
                        PickPhotoFragment::class.java, bundle
                    )
                } else {
                    // Collects the filled slots' tags as strings for the preview, together with
                    // the position of the tapped slot.
                    val images = ArrayList<String>(imageViews.size())
                    var selectIndex = 0
                    for (index in 0 until imageViews.size()) {
                        val key = imageViews.keyAt(index)
                        val imageView = imageViews.valueAt(index)
                        if (imageView.tag != null && imageView.tag != addTag) {
                            // add(key, ...) inserts at the slot's key. This works only because
                            // filled slots run contiguously from slot 0; a gap would make key
                            // larger than the list size and throw IndexOutOfBoundsException.
                            images.add(key, imageView.tag.toString())
                            // Tags are compared with equals, so the tapped slot matches itself;
                            // selectIndex stays 0 if nothing matches.
                            if (v.tag == imageView.tag) {
                                selectIndex = key
                            }
                        }
                    }

                    val bundle = Bundle().apply {
                        putInt("position", selectIndex)
                        putStringArray("images", images.toTypedArray())
                    }
                    LeafActivity.startForResult(
                        this, previewRequestCode,
                        ImagePreviewFragment::class.java, bundle
                    )
                }
            }

            R.id.feedbackConfirm -> {
                // The loading dialog stays up until the request finishes, whether or not it
                // succeeds.
                DialogUtils.showDialog(parentFragmentManager, LoadingDialogFragment(), "feedbackDialog")
                // lifecycleScope cancels this work once the fragment's lifecycle is destroyed.
                lifecycleScope.launch {
                    val uploads = ArrayList<Deferred<String>>(imageViews.size())
                    for (index in 0 until imageViews.size()) {
                        val key = imageViews.keyAt(index)
                        val imageView = imageViews.valueAt(index)
                        // Skips hidden, cleared and add slots so that only attached media is
                        // uploaded; when the permission hid the slots, every slot is skipped.
                        if (imageView.visibility != View.VISIBLE ||
                            imageView.tag?.toString() == addTag
                        ) {
                            continue
                        }

                        // Each attachment is copied and uploaded in its own child coroutine, so
                        // the uploads run concurrently.
                        uploads.add(async(Dispatchers.Default) {
                            val imageUri = imageView.tag.toString()
                            // The local file extension is chosen only by whether the word video
                            // appears in the Uri string.
                            val imageSuffix = if (imageUri.contains("video")) ".mp4" else ".jpg"
                            // Naming the copy by slot key keeps concurrent uploads from writing to
                            // the same file.
                            val imagePath =
                                WorkspaceFiles.getWorkspacePath() + "/file_" + key + imageSuffix
                            MediaSaver.copyUriToFile(
                                requireContext(),
                                Uri.parse(imageUri),
                                imagePath
                            )
                            val imageFile = File(imagePath)
                            val mimeType = mimeTypes[imageUri]
                            // UploadFileCoroutine runs as the block of withContext on the IO
                            // dispatcher, and the string it returns becomes this attachment's
                            // entry in the files list.
                            val url = withContext(
                                Dispatchers.IO,
                                UploadFileCoroutine(imageFile, 11, mimeType)
                            )
                            // The local copy is deleted once the upload returns; if the upload
                            // throws, this line is skipped.
                            imageFile.delete()
                            url
                        })
                    }

                    // Awaiting in list order keeps the returned strings in slot order. A failure
                    // in any upload is rethrown here and ends the coroutine before the request is
                    // sent.
                    val images = uploads.map { it.await() }
                    val content = feedbackContent.text?.toString()
                    val contact = feedbackContract.text?.toString()
                    val httpRequest =
                        HttpRequest("https://services.app.example/svr/feedback").apply {
                            body = FeedbackParameter(contact, content, images)
                        }
                    val innerResult = httpRequest.getFormattedResponse<Any>()
                    // Dismisses the first dialog reference that is still visible, which is
                    // expected to be the loading dialog shown above.
                    DialogUtils.getDialogRefs().find { it.get()?.isVisible == true }
                        ?.let { it1 -> DialogUtils.dismissDialog(it1.get()) }
                    // Only a success leaves the screen; on failure the text and attachments stay
                    // in place for another try.
                    if (innerResult is Result.Success) {
                        goBack()
                    }

                }
            }
        }
    }

    @Keep
    data class FeedbackParameter(
        val contact: String? = null,
        val description: String? = null,
        val files: List<String>? = null
    )

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
