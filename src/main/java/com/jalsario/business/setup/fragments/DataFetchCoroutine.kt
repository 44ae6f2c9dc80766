/*
 * Fetches a typed value from a server endpoint and falls back to a local JSON cache. The cache is
 * read only while the locally stored config version equals the server one in MmkvHelper. Otherwise
 * the function POSTs to the endpoint named by the pair's first element, checks the JSON envelope's
 * code, and records the returned configVersion. It then parses "value" with Gson and caches it
 * under the pair's second element.
 */
package com.jalsario.business.setup.fragments

import app.banner.MutablePair
import app.json.GsonProvider
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.Result
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.tools.HttpRequest
import java.lang.reflect.Type
import org.json.JSONObject

suspend fun <T> getData(type: Type?, key: MutablePair): Result<T> {
    // With no type given, Gson parses "value" as a raw List, so T must be compatible with that.
    val actualType = type ?: List::class.java

    val localCache = JsonLocalCache<T>()
    // A cache key of "None" turns off both the cache read here and the cache write after a fetch.
    if (key.second != "None") {
        val configVersionFromLocal =
            MmkvHelper.getString("configVersionMapForLocal", key.second as String, null, null)
        // The two lookups use different defaults (null and ""), so when neither version is stored
        // they never match and the network is used.
        val configVersionFromServer = MmkvHelper.getString("configVersionMapForServer", key.second as String, "", null)
        // Cached value is only used while the local config version matches the server's
        if (configVersionFromLocal == configVersionFromServer) {
            (localCache.deserialize(key.second as String, actualType) as T?)?.let {
                return Result.Success(it)
            }
        }
    }

    return try {
        val request = HttpRequest("https://api.example/svr" + key.first)
        request.isPost = true
        when (val response = request.getRawResponse()) {
            is Result.Success -> {
                val responseVal = JSONObject(response.data)

                val responseCode = responseVal.optInt("code", -1)
                // A missing "code" field reads as -1 and is returned as an error with that code.
                if (responseCode != 0)
                    return Result.Error(responseCode, responseVal.optString("msg"))

                val data = responseVal.getJSONObject("data")
                val configVersion = data.optString("configVersion")
                // An empty configVersion leaves the stored local version unchanged.
                if (configVersion.isNotEmpty()) {
                    MmkvHelper.putString("configVersionMapForLocal", key.second as String, configVersion, null)
                }
                val value = GsonProvider.gson.fromJson<T>(data.optString("value"), actualType)
                if (key.second != "None") {
                    localCache.serialize(key.second as String, value)
                }
                Result.Success(value)
            }
            is Result.Error -> Result.Error(response.code, response.message)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Int.MIN_VALUE marks thrown exceptions, such as JSON parse failures, apart from codes
        // returned by the server.
        Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
    }
}
