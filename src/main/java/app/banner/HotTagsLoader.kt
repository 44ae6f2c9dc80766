/*
 * Loads either the home hot tags or the video categories, chosen by type, and checks a
 * version-matched local cache before falling back to a POST request. load picks the endpoint and
 * cache key and runs fetchTags on the IO dispatcher with a List<TagBean> type. It routes the
 * Result to tagsLiveData for type 0 and to tagResult for any other value.
 */
package app.banner

import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.tools.HttpRequest
import app.json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.reflect.Type

internal class HotTagsLoader(private val type: Int,private val viewModel:MainViewModel) {
    suspend fun load() {
        // Type 0 selects hot tags; any other value, such as 1 or -1, selects video categories.
        val params = if (type == 0) {
            MutablePair("/home/getHotTags", "HomeHotTags")
        } else {
            MutablePair("/video/getAllCategories", "HomeVideoConfig")
        }
        val result = withContext(Dispatchers.Main) {
            val responseType = object : TypeToken<List<TagBean>>() {}.type
            withContext(Dispatchers.IO)  {
                fetchTags(responseType, params)
            }
        }
        if (type == 0) {
            // The cast is unchecked: the value is whatever fetchTags decoded with the TagBean list
            // type, or an error Result.
            viewModel.tagsLiveData.value = result as Result<List<TagBean>>
        } else {
            viewModel.tagResult.value = result as Result<List<TagBean>>
        }
    }

    private suspend fun fetchTags(responseType: Type?, params: MutablePair):Result<*>{
        val type = responseType?:List::class.java
        val cache = JsonLocalCache<Any>()
        val netUrl = "https://services.example/svr"

        //检查本地缓存
        if ((params.second as String) != "None") {
            val localCfgVersion = MmkvHelper.getString("configVersionMapForLocal", params.second as String, null)
            val serverCfgVersion = MmkvHelper.getString("configVersionMapForServer", params.second as String, "")
            // The cache is used only when both stored version strings are equal, for example "12"
            // and "12". On a mismatch, or when deserialize returns null, the request below runs.
            if (localCfgVersion == serverCfgVersion) {
                val vList = cache.deserialize(params.second as String, type!!)
                if (vList != null)
                    return Result.Success(vList)
            }
        }

        return try {
            val response = HttpRequest("$netUrl${params.first as String}").apply { isPost = true }.getRawResponse()
            when (response) {
                is Result.Error -> {
                    //请求出错
                    Result.Error(response.code, response.message)
                }

                is Result.Success -> {
                    //请求成功
                    val dataObj = JSONObject(response.data as String)

                    // A response with no code field gets -1 and is reported as an error carrying
                    // the server's msg.
                    val code = dataObj.optInt("code", -1)
                    if (code != 0) {
                        //返回值错误
                        Result.Error(code, dataObj.optString("msg"))
                    } else {
                        //请求正常
                        val data = dataObj.getJSONObject("data")
                        //保存远程版本号
                        val configVersion = data.optString("configVersion")
                        // Saving the received version here lets the next call take the cached path
                        // once the server version matches it.
                        if (configVersion.isNotEmpty()) {
                            MmkvHelper.putString(
                                "configVersionMapForLocal",
                                params.second as String,
                                configVersion
                            )
                        }

                        val v = GsonProvider.gson.fromJson<Any>(
                            data.optString("value"),
                            type!!
                        )
                        // The decoded value is saved under the same key the version check uses,
                        // which keeps the cache and the version in step.
                        if ((params.second as String) != "None") {
                            cache.serialize(params.second as String, v)
                        }
                        Result.Success(v)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions, including malformed JSON or a missing "data" object, become an Error
            // with code Int.MIN_VALUE.
            Result.Error<Any>(Int.MIN_VALUE, e.localizedMessage ?: "")
        }
    }
}
