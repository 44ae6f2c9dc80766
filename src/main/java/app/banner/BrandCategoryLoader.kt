/*
 * Loads brand categories into the view model, using a locally cached copy when the stored config
 * versions agree and otherwise fetching from the server. load builds the endpoint path and cache
 * key and resolves the target list type. It then runs fetchCategories on the IO dispatcher and
 * assigns the returned Result to categoryLiveData. fetchCategories reads and writes the MMKV
 * version maps and the JSON cache, all under the same key string.
 */
package app.banner

import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.setup.BrandTagBean
import com.jalsario.business.tools.HttpRequest
import app.json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.reflect.Type

internal class BrandCategoryLoader(private val viewModel: BrandViewModel) {
    suspend fun load() {
        viewModel.categoryLiveData.value = withContext(Dispatchers.Main) {
            // The first value is the path appended to the base URL. The second is both the MMKV
            // version key and the JSON cache key, and "None" there turns caching off.
            val params = MutablePair("/product/getCategories", "ProductCategory")
            val responseType: Type = object : TypeToken<List<BrandTagBean>>() {}.type
            withContext(Dispatchers.IO) {
                fetchCategories(responseType, params)
            }
        }
    }

    private suspend fun fetchCategories(responseType: Type?, params: MutablePair): Result<*> {
        val type = responseType?:List::class.java
        val cache = JsonLocalCache<Any>()
        val netUrl = "https://services.example/svr"

        //检查本地缓存
        if ((params.second as String) != "None") {
            val localCfgVersion = MmkvHelper.getString("configVersionMapForLocal", params.second as String, null)
            val serverCfgVersion = MmkvHelper.getString("configVersionMapForServer", params.second as String, "")
            // The two lookups use different defaults, null and an empty string. For example, local
            // "7" with server "7" reuses the cache, while local "7" with server "8" goes to the
            // network.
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
                    Result.Error(response.code, response.message)
                }

                is Result.Success -> {
                    val dataObj = JSONObject(response.data as String)

                    // A missing code reads as -1, so it counts as a failure like any non-zero
                    // code.
                    val code = dataObj.optInt("code", -1)
                    if (code != 0) {
                        Result.Error(code, dataObj.optString("msg"))
                    } else {
                        val data = dataObj.getJSONObject("data")
                        //保存远程版本号
                        val configVersion = data.optString("configVersion")
                        // Only the local version map is written here, so a later load takes the
                        // cached path once the server version equals this value.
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
                        if ((params.second as String) != "None") {
                            cache.serialize(params.second as String, v)
                        }
                        Result.Success(v)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A malformed body, a missing "data" object or a request exception all end here with
            // Int.MIN_VALUE as the code.
            Result.Error<Any>(Int.MIN_VALUE, e.localizedMessage ?: "")
        }
    }
}
