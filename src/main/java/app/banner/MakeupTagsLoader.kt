package app.banner

import androidx.appcompat.widget.m_2
import app.json.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.withContext
import org.json.JSONObject
import v5.i0_2

class MakeupTagsLoader(private val model: MakeupLibraryModel) {
    suspend operator fun invoke() {
        val liveData = model.liveData
        val tagResult: Result<List<TagBean>> = withContext(i0_2.a) {
            val request = m_2("/hotstyles/getTags", "HotstylesTags")
            val type = object : TypeToken<List<TagBean?>?>() {}.type
            withContext(i0_2.b) {
                // Falls back to the raw List class if the token type is null.
                val types = type ?: List::class.java
                val cache = JsonLocalCache()
                // The cached copy is only used while the local config version matches the server's
                if ((request.b as String) != "None" &&
                    MmkvHelper.getString2("configVersionMapForLocal", request.b as String, null) ==
                    MmkvHelper.getString2("configVersionMapForServer", request.b as String, "")
                ) {
                    val cached = cache.deserialize<List<TagBean>>(request.b as String, types)
                    // A missing or unreadable cache entry falls through to the network.
                    if (cached != null) {
                        return@withContext Result.Success(cached)
                    }
                }
                val url = "https://services.makeup-app.example/svr" + (request.a as String)
                try {
                    // Sent as a POST.
                    val rr = HttpRequest(url).also { it.post = true }.rawResponse()
                    val data: Result<List<TagBean>> = when (rr) {
                        is Result.Error -> Result.Error(rr.code, rr.message)
                        is Result.Success<*> -> {
                            val dataStr = rr.data as String
                            val jsonObject = JSONObject(dataStr)
                            val jsonCode = jsonObject.optInt("code", -1)
                            // A missing code reads as -1, so anything but 0 becomes an Error
                            // carrying msg. Nothing is cached or versioned then.
                            if (jsonCode != 0) {
                                val jsonMessage = jsonObject.optString("msg")
                                return@withContext Result.Error(jsonCode, jsonMessage)
                            }
                            val dataObj = jsonObject.getJSONObject("data")
                            val serverVersion = dataObj.optString("configVersion")
                            // The local version changes only when the server sends a non-empty
                            // one.
                            if (serverVersion.isNotEmpty()) {
                                MmkvHelper.putString("configVersionMapForLocal", request.b as String, serverVersion)
                            }
                            // The "value" field is a JSON string parsed separately. It is cached
                            // under request.b unless that key is "None".
                            GsonProvider.get().fromJson<List<TagBean>>(dataObj.optString("value"), types).also {
                                if ((request.b as String) != "None") {
                                    cache.serialize(request.b as String, it)
                                }
                            }.let { Result.Success(it) }
                        }
                    }
                    data
                } catch (e: Exception) {
                    e.printStackTrace()
                    Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
                }
            }
        }
        liveData.j(tagResult)
    }
}
