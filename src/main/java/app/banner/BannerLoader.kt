/*
 * Loads the home banner list from a server config endpoint, or from a local JSON cache when the
 * stored local and server config versions match. It then posts the first banner whose time window
 * contains the current time to model.currentBanner. load passes a pair of URL path and cache key
 * to fetchServerConfig. fetchServerConfig runs on the IO dispatcher: it checks the version maps in
 * MMKV, otherwise sends a POST, unwraps the code and data envelope, records the returned version
 * and writes the parsed value to the cache.
 */
package app.banner

import app.json.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.setup.Banner
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.reflect.Type

class BannerLoader(private val model: BannerModel) {
    suspend fun load() {
        // The anonymous TypeToken subclass keeps the full List<Banner> type at runtime, so the
        // cache and Gson build Banner items rather than working from the erased List class.
        val type = object : TypeToken<List<Banner>>() {}.type
        when (val result = fetchServerConfig<List<Banner>>(Pair("/banner/home", "HomeBanner"), type)) {
            is Result.Success -> {
                val list = result.data
                // Time is in seconds and the window is half-open: a banner with startTime 100 and
                // endTime 200 matches at 100 and at 199 but not at 200.
                val now = System.currentTimeMillis() / 1000
                // Only the first match in list order is posted; with no match, or on an error
                // result, the model keeps its current value.
                list.firstOrNull { now >= it.startTime && now < it.endTime }?.also {
                    model.currentBanner.postValue(it)
                }
            }
            is Result.Error -> {}
        }
    }

    /**
     * The first value of config is appended to the base URL and the second is both the cache key
     * and the version-map key; the key "None" skips cache reads and writes. type must be given
     * when T is generic, because T::class.java loses type arguments.
     */
    private suspend inline fun <reified T: Any> fetchServerConfig(config: Pair<String, String>, type: Type?): Result<T> =
        withContext(Dispatchers.IO) {
            val t = type ?: T::class.java
            val cache = JsonLocalCache<T>()
            // Use the cached copy while the local config version matches the server's
            if (config.second != "None") {
                // The local default is null and the server default is "", so a key never stored
                // locally cannot match, and the first load always goes to the network.
                val verLocal = MmkvHelper.getString("configVersionMapForLocal", config.second, null)
                val verServer = MmkvHelper.getString("configVersionMapForServer", config.second, "")
                if (verLocal == verServer) {
                    // A null cache read falls through to the network request.
                    val data = cache.deserialize(config.second, t) as T?
                    if (data != null) {
                        return@withContext Result.Success(data)
                    }
                }
            }
            try {
                val url = "https://services.vendor.example/svr${config.first}"
                val request = HttpRequest(url)
                request.isPost = true
                val result = request.getRawResponse()
                if (result is Result.Error) {
                    return@withContext Result.Error(result.code, result.message)
                }
                if (result !is Result.Success) {
                    throw NoWhenBranchMatchedException()
                }

                val json = JSONObject(result.data)
                // takeIf turns the success code 0 into null, so the null branch is success; a
                // missing code becomes -1 and is reported as an error.
                when (val code = json.optInt("code", -1).takeIf { it != 0 }) {
                    null -> {
                        val resultJson = json.getJSONObject("data")
                        val version = resultJson.optString("configVersion")
                        if (version.isNotEmpty()) {
                            // The server's version is stored in the local map, so a later call
                            // whose server entry equals it reads the cache.
                            MmkvHelper.putString("configVersionMapForLocal", config.second, version)
                        }
                        // The value field holds a JSON string, which Gson parses into t.
                        val resultForParse =
                            GsonProvider.getGson().fromJson<T>(
                                resultJson.optString("value"),
                                t
                            )
                        if (config.second != "None") {
                            cache.serialize(config.second, resultForParse)
                        }
                        return@withContext Result.Success(resultForParse)
                    }

                    else -> {
                        return@withContext Result.Error(code, json.optString("msg"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Int.MIN_VALUE marks thrown failures, such as a missing data object or malformed
                // JSON, apart from codes the server returns.
                return@withContext Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
            }
        }
}
