/*
 * Sends the makeup colors the user has checked to the hot-styles endpoint and turns a successful
 * string reply into a BeautyConfig. That config is handed back to the previous navigation entry
 * before the fragment leaves, and a failure shows a network error toast instead. parseColor must
 * already hold the detected colors, as detectFaceCoroutine sets them. A loading dialog in this
 * fragment's child fragment manager frames the request.
 */
package app.fragment

import androidx.navigation.fragment.findNavController
import app.beauty.BeautyConfig
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.fragments.ParseMakeupFragment
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.internal.toHexString

suspend fun ParseMakeupFragment.uploadInfoCoroutine() {
    // show the loading
    val loadingDialogFragment = LoadingDialogFragment()
    DialogUtils.showDialog(childFragmentManager, loadingDialogFragment, "loading")

    // request the server
    val result = withContext(Dispatchers.IO) {

        // construct api
        val httpRequest = HttpRequest("https://api.example/svr/recommend/hotstyles").also {
            // make query params
            it.addParamIf(tagView.checkedStates[3], "lipstick", "#${parseColor.lips.toHexString()}")
            // Only checked tags add a parameter, so with none checked no color is sent. Each color
            // is "#" plus its unpadded hex, so a value of 0x0000FF is sent as "#ff".
            it.addParamIf(tagView.checkedStates[1], "shadow", "#${parseColor.eyeShadow.toHexString()}")
            it.addParamIf(tagView.checkedStates[0], "brow", "#${parseColor.eyeBrow.toHexString()}")
            it.addParamIf(tagView.checkedStates[2], "foundation", "#${parseColor.foundation.toHexString()}")
        }

        httpRequest.getFormattedResponse<Any>()
    }

    // extract the content
    val beautyConfig = if (result is Result.Success<*>) {
        // The success data is read as a String and passed to BeautyConfig as UTF-8 bytes.
        BeautyConfig((result.data as String).toByteArray(Charsets.UTF_8))
    } else null

    // dismiss the loading
    DialogUtils.dismissDialog(loadingDialogFragment)

    // The config is written under the key "parseMakeupFromPicture". With no previous back-stack
    // entry it is dropped, but goBack still runs.
    if (beautyConfig != null) {
        // send the config back
        findNavController().previousBackStackEntry?.savedStateHandle?.getLiveData<BeautyConfig?>("parseMakeupFromPicture")?.value = beautyConfig

        // back to the last page
        goBack()
    } else {
        // show error message
        MiscHelper.getInstance().showToastResource(R.string.net_error)
    }

}
