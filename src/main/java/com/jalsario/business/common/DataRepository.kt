/*
 * Fetches the server's config-version map and caches each entry as a string in an MMKV store, and
 * sends POST requests from the app-wide coroutine scope. fetchConfig suspends and must run inside
 * a coroutine, while postRequest launches its own coroutine on the main dispatcher and returns at
 * once.
 */
package com.jalsario.business.common

import android.util.ArrayMap
import app.json.GsonProvider
import com.jalsario.business.MakeupApp
import com.jalsario.business.tools.HttpRequest
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun fetchConfig() {
    val httpRequest = HttpRequest("https://services.app.example/svr/system/configVersion")
    httpRequest.responseType = HashMap::class.java

    val response = httpRequest.getFormattedResponse<Any>()
    if (response is Result.Success) {
        //服务器配置文件缓存
        val app = MakeupApp.app
        if (!MmkvHelper.initialized) {
            MmkvHelper.init(app)
        }
        val editor = MMKV.mmkvWithID("configVersionMapForServer").edit()
        val configMapFromServer = response.data as Map<String, String>
        // Keys already stored are overwritten, and keys missing from this response stay cached.
        for ((k , v ) in configMapFromServer) {
            editor.putString(k, v)
        }
        editor.apply()
    }
}
fun postRequest(url: String, configure: ArrayMap<String, Any>.() -> Unit) {
    AppCoroutineScope.instance.launch(Dispatchers.Main) {
        val onSuccess: (() -> Unit)? = null
        val paramsMap = ArrayMap<String, Any>().apply {
            configure(this)
        }
        val request = HttpRequest(url)
        request.isPost = true
        request.setParams(paramsMap)
        val result = request.getFormattedResponse<Any>()
        if (result is Result.Error) {
            GsonProvider.gson.toJson(paramsMap)
        } else {
            onSuccess?.invoke()
        }
    }
}
