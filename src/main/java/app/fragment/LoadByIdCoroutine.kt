/*
 * Fetches the series list for one id on the IO dispatcher, with a loading dialog shown only while
 * the request runs. A success is published to sameSeriesMakeupsData, and an error becomes a toast.
 */
package app.fragment

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.ActivityTracker
import com.jalsario.business.common.BaseActivity
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.SameSeriesMakeup
import com.jalsario.business.tools.HttpRequest
import drawable.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SameSeriesMakeupViewModel.loadById(id: String) {
    val activity = ActivityTracker.getInstance().currentActivity as BaseActivity?
    val fragmentManager = activity?.supportFragmentManager
    val loadingDialog =
        if (fragmentManager != null) LoadingDialogFragment() else null
    if (loadingDialog != null) {
        DialogUtils.showDialog(fragmentManager, loadingDialog, "loading")
    }
    val result = withContext(Dispatchers.IO) {
        val httpRequest = HttpRequest(
            "https://api.example/svr/product/getSeries"
        )
        // The reply is parsed as a list whose SameSeriesMakeup entries may be null.
        httpRequest.responseType = object : TypeToken<List<SameSeriesMakeup?>?>() {}.type
        httpRequest.addParam("id", id)
        httpRequest.getFormattedResponse<Any>()
    }
    // The dialog is dismissed before the result is handled, on both the success and the error
    // path.
    if (loadingDialog != null) {
        DialogUtils.dismissDialog(loadingDialog)
    }
    // Any other result, including null, changes nothing.
    if (result is Result.Success<*>) {
        (sameSeriesMakeupsData as MutableLiveData<Any?>).value = result.data
    } else if (result is Result.Error<*>) {
        NetworkHelper.showToast(result)
    }
}
