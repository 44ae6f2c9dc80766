/*
 * Loads three lists of makeup content (suits, filters and makeup categories) for either live or
 * photo mode and publishes each as a Result in LiveData. Each load method stops early once its
 * LiveData holds a value, picks a path and key pair, runs the shared getData on the IO dispatcher
 * and then adjusts the result on the main scope. getData returns a locally cached copy when the
 * stored local and server config versions for the key match. Otherwise it posts to the server,
 * records the returned config version, caches the decoded value and returns it. Failures come back
 * as Result.Error values instead of thrown exceptions.
 */
package app.makeup3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.VelbeLixItem
import com.jalsario.business.edit.dao.MakeupCategory
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.json.GsonProvider

class MakeupViewModel : ViewModel() {
    val velbeLixList = MutableLiveData<Result<List<VelbeLixItem>>>()
    val makeupList = MutableLiveData<Result<List<MakeupCategory>>>()
    val filterList = MutableLiveData<Result<List<MakeupCategory>>>()
    val categoryList = MutableLiveData<List<MakeupCategory>>()
    var selectedId: String? = null

    fun loadVelbeLix(isLive: Boolean) {
        // Any earlier result, Success or Error, blocks a reload for the lifetime of this
        // ViewModel.
        if (velbeLixList.value != null) {
            return
        }
        viewModelScope.launch {
            val type = object : TypeToken<List<VelbeLixItem>>() {}.type
            val request = if (isLive) {
                DataRequest("/makeup/getLiveSuitList", "LiveSuits")
            } else {
                DataRequest("/makeup/getPhotoSuitList", "PhotoSuits")
            }
            val result = withContext(Dispatchers.IO) {
                getData<List<VelbeLixItem>>(type, request)
            }

            // Only in live mode, and only on Success, a synthetic origin entry is added at index 0
            // so it shows first. It goes into a new mutable copy of the fetched list, while errors
            // and photo results pass through unchanged.
            velbeLixList.value = if (isLive && result is Result.Success) {
                Result.Success(result.data.toMutableList().apply {
                    val item = VelbeLixItem(null)
                    item.title = MakeupApp.getApp().getString(R.string.makeup_origin)
                    item.color = "#909090"
                    add(0, item)
                })
            } else {
                result
            }
        }
    }

    fun loadFilter(isLive: Boolean) {
        if (filterList.value != null) {
            return
        }
        viewModelScope.launch {
            val type = object : TypeToken<List<MakeupCategory>>() {}.type
            val request = if (isLive) {
                DataRequest("/makeup/getLiveFilterList", "LiveFilters")
            } else {
                DataRequest("/makeup/getPhotoFilterList", "PhotoFilters")
            }
            filterList.value = withContext(Dispatchers.IO) {
                getData<List<MakeupCategory>>(type, request)
            }
        }
    }

    fun loadMakeup(isLive: Boolean) {
        if (makeupList.value != null) {
            return
        }
        viewModelScope.launch {
            val type = object : TypeToken<List<MakeupCategory>>() {}.type
            val request = if (isLive) {
                DataRequest("/makeup/getLiveMakeupList", "LiveMakeups")
            } else {
                DataRequest("/makeup/getPhotoMakeupList", "PhotoMakeups")
            }
            val result = withContext(Dispatchers.IO) {
                getData<List<MakeupCategory>>(type, request)
            }

            // Categories are changed in place before they are published. Only those for which
            // createModelForId returns non-null get an origin item typed with that value, and the
            // rest keep their items as fetched.
            if (result is Result.Success) {
                val normalStr = MakeupApp.getApp().getString(R.string.makeup_origin)
                result.data.forEach {
                    createModelForId(it.id)?.apply {
                        val item = MakeupItem(type = this)
                        item.title = normalStr
                        item.color = "#909090"
                        // The list is sized to the fetched items. For example, three items give
                        // four entries with the origin item first, and null items give a list with
                        // only the origin item.
                        val list = ArrayList<MakeupItem>(it.items?.size ?: 0)
                        list.add(0, item)
                        it.items?.let { items -> list.addAll(items) }
                        it.items = list
                    }
                }
            }

            makeupList.value = result
        }
    }
}

/**
 * Pairs the server path suffix with the key used for both the version lookups and the local cache.
 */
private class DataRequest(
    val path: String,
    val key: String
)

private suspend fun <T> getData(type: Type?, request: DataRequest): Result<T> {
    return try {
        // A null type falls back to decoding as a raw List.
        val decodeType = type ?: List::class.java
        val cache = JsonLocalCache<T>()

        // The key "None" turns off both the version check and the cache write, so every call goes
        // to the network.
        if (request.key != "None") {
            val configVersionForLocal =
                MmkvHelper.getString("configVersionMapForLocal", request.key, null)
            // The defaults differ, null for local and "" for server, so a missing local version
            // never matches and forces a fetch.
            val configVersionForServer =
                MmkvHelper.getString(
                    "configVersionMapForServer",
                    request.key, ""
                )

            // Serve the cached copy while the local config version matches the server's
            if (configVersionForLocal == configVersionForServer) {
                // A null from the cache falls through to the network request.
                val result = cache.deserialize(request.key, decodeType) as T?
                if (result != null) {
                    return Result.Success(result)
                }
            }
        }

        when (val result = HttpRequest("https://services.makeup.example/svr" + request.path).apply {
            isPost = true
        }.getRawResponse()) {
            is Result.Success -> {
                val obj = JSONObject(result.data)
                val code = obj.optInt("code", -1)
                // A missing code reads as -1 and takes the error branch with the server's msg.
                if (code == 0) {
                    val dataObj = obj.getJSONObject("data")
                    val configVersion = dataObj.optString("configVersion")
                    // An empty configVersion leaves the stored local version as it was.
                    if (configVersion.isNotEmpty()) {
                        MmkvHelper.putString(
                            "configVersionMapForLocal",
                            request.key,
                            configVersion
                        )
                    }
                    val value = dataObj.optString("value")
                    // The payload is a JSON string nested under data.value and is decoded a second
                    // time with decodeType.
                    val data = GsonProvider.gson.fromJson<T>(value, decodeType)
                    if (request.key != "None") {
                        cache.serialize(request.key, data)
                    }
                    Result.Success(data)
                } else {
                    Result.Error(code, obj.optString("msg"))
                }
            }
            is Result.Error -> {
                Result.Error(result.code, result.message)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Int.MIN_VALUE marks local exceptions such as parse or cache failures apart from server
        // codes, and a null message becomes an empty string.
        Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
    }
}
