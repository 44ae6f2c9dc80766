/*
 * Loads the product banner list and publishes the outcome to the brand view model's live data. The
 * stored local config version for the key is compared with the stored server version. If they
 * match, the cached copy is returned. Otherwise the loader POSTs to the banner endpoint, checks
 * the response code, records the returned config version, then parses and caches the value.
 * Network errors, parse errors and non-zero codes all end as Result.Error.
 */
package app.banner

import app.json.GsonProvider
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BannerLoader2(private val repository: BrandViewModel) {

    suspend fun load() {
        BannerListType().type.let { type ->
            repository.brandLiveData.value = withContext(Dispatchers.Default) {
                // first is the endpoint path and second is the cache and version key; the key
                // "None" disables both the cache lookup and the cache write.
                MutablePair("/banner/product", "ProductBanner").run {
                    withContext(Dispatchers.IO) {
                        val uniqueKey = second as String
                        val valueType = type ?: List::class.java
                        val cache = JsonLocalCache<Any?>()
                        // the local copy is only valid while its config version matches the server's
                        val canUseLocalCache = if (uniqueKey != "None") (MmkvHelper.getString("configVersionMapForLocal", uniqueKey, null) == MmkvHelper.getString("configVersionMapForServer", uniqueKey, "")) else false
                        (if (canUseLocalCache) cache.deserialize(uniqueKey, valueType) else null)?.let { data -> return@withContext Result.Success(data) }
                        val url = "https://services.example/svr" + (first as String)
                        try {
                            HttpRequest(url).let { request ->
                                request.isPost = true

                                // Transport failures pass their own code and message through
                                // unchanged.
                                when (val rawResponse = request.getRawResponse()) {
                                    is Result.Error -> return@withContext Result.Error(rawResponse.code, rawResponse.message)
                                    is Result.Success -> {
                                        val data = JSONObject(rawResponse.data)
                                        // A response without a code reads as -1, so it is treated
                                        // as an error.
                                        val code = data.optInt("code", -1)
                                        if (code != 0) return@withContext Result.Error(code, data.optString("msg"))
                                        // getJSONObject throws if "data" is absent, which the
                                        // catch below turns into a Result.Error.
                                        data.getJSONObject("data").run {
                                            // An empty configVersion leaves the stored local
                                            // version as it was; otherwise the next load can hit
                                            // the cache once the server map holds the same
                                            // version.
                                            optString("configVersion").takeIf { newVersion -> newVersion.isNotEmpty() }?.let { MmkvHelper.putString("configVersionMapForLocal", uniqueKey, it) }
                                            GsonProvider.gson.fromJson<Any?>(optString("value"), valueType)
                                        }.let {
                                            // The parsed value is stored only for real keys, so
                                            // "None" requests are fetched every time.
                                            if (uniqueKey != "None") cache.serialize(uniqueKey, it)
                                            Result.Success(it)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Int.MIN_VALUE is the code used for errors that came from a thrown
                            // exception.
                            Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
                        }
                    }
                }
            }
        }
    }

}
