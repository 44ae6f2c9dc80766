/*
 * Loads the makeup tag list, preferring a local JSON cache, and publishes the result to
 * model.liveData. The cache under "HotstylesTags" is read only when the local config version in
 * MMKV equals the server's; otherwise a POST fetches the tags. A reply must carry code 0. Its data
 * object supplies a configVersion, saved as the local version, and a value string, parsed into
 * tags and written to the cache. Transport errors, nonzero codes and exceptions all end as
 * Result.Error.
 */
package app.banner

import app.json.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers

class MakeupTagsLoader(private val model: MakeupLibraryModel) {
    suspend operator fun invoke() {
        val liveData = model.liveData
        val tagResult: Result<List<TagBean>> = withContext(Dispatchers.Default) {
            // first is the endpoint path; second is both the cache key and the version-map key,
            // and "None" would turn caching off.
            val request = MutablePair("/hotstyles/getTags", "HotstylesTags")
            val type = object : TypeToken<List<TagBean?>?>() {}.type
            withContext(Dispatchers.IO) {
                val types = type ?: List::class.java
                val cache = JsonLocalCache<List<TagBean>>()
                // The cached copy is only used while the local config version matches the server's
                if ((request.second as String) != "None" &&
                    MmkvHelper.getString("configVersionMapForLocal", request.second as String, null) ==
                    MmkvHelper.getString("configVersionMapForServer", request.second as String, "")
                ) {
                    // A version match with no stored cache falls through to the network.
                    val cached = cache.deserialize(request.second as String, types) as List<TagBean>?
                    if (cached != null) {
                        // Leaves the IO block at once; the outer Default block returns this value
                        // unchanged.
                        return@withContext Result.Success(cached)
                    }
                }
                val url = "https://services.makeup-app.example/svr" + (request.first as String)
                try {
                    // Sent as a POST with no parameters.
                    val rr = HttpRequest(url).also { it.isPost = true }.getRawResponse()
                    val data: Result<List<TagBean>> = when (rr) {
                        is Result.Error -> Result.Error(rr.code, rr.message)
                        is Result.Success<*> -> {
                            val dataStr = rr.data as String
                            val jsonObject = JSONObject(dataStr)
                            // A missing code reads as -1 and is treated as an error.
                            val jsonCode = jsonObject.optInt("code", -1)
                            if (jsonCode != 0) {
                                val jsonMessage = jsonObject.optString("msg")
                                // Returns before the version or cache is touched, so a failed
                                // reply leaves both unchanged.
                                return@withContext Result.Error(jsonCode, jsonMessage)
                            }
                            val dataObj = jsonObject.getJSONObject("data")
                            val serverVersion = dataObj.optString("configVersion")
                            // An empty configVersion leaves the old local version in place.
                            if (serverVersion.isNotEmpty()) {
                                MmkvHelper.putString("configVersionMapForLocal", request.second as String, serverVersion)
                            }
                            // The "value" field is a JSON string parsed separately. It is cached
                            // under request.second unless that key is "None".
                            GsonProvider.getGson().fromJson<List<TagBean>>(dataObj.optString("value"), types).also {
                                if ((request.second as String) != "None") {
                                    cache.serialize(request.second as String, it)
                                }
                            }.let { Result.Success(it) }
                        }
                    }
                    data
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Int.MIN_VALUE marks thrown failures, such as malformed JSON or a non-string
                    // body, apart from server codes.
                    Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
                }
            }
        }
        liveData.value = tagResult
    }
}
