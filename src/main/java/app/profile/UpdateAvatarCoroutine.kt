package app.profile

import android.graphics.Bitmap
import android.net.Uri
import com.jalsario.business.account.fragments.EditUserInfoFragment
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.uploadBytes
import com.jalsario.smartcam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * Uploads a newly picked avatar to <svr>/upload as type 4 (an image) and keeps the returned URL
 * on the fragment as its photoUrl, which the save button then sends to updateBaseInfo. A decoded
 * [bitmap] is sent as JPEG; otherwise the bytes behind [uri] are sent. Nothing to send, or a
 * failed upload, leaves photoUrl unchanged (a failure shows the network-error toast).
 */
@Suppress("FunctionName")
suspend fun UpdateAvatarCoroutine(uri: Uri?, fragment: EditUserInfoFragment, bitmap: Bitmap?) {
    val context = fragment.context ?: return
    val bytes: ByteArray = withContext(Dispatchers.IO) {
        try {
            if (bitmap != null) {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.toByteArray()
            } else if (uri != null) {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } ?: return
    val url = uploadBytes(4, bytes, "image/jpeg", "avatar.jpg")
    if (url.isNullOrEmpty()) {
        MiscHelper.getInstance().showToastResource(R.string.net_error)
        return
    }
    fragment.photoUrl = url
}
