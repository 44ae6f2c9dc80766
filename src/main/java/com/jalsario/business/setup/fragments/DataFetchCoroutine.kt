package com.jalsario.business.setup.fragments

import androidx.appcompat.widget.m_2
import app.json.GsonProvider
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.Result
import com.jalsario.business.common.getString2
import com.jalsario.business.common.putString2
import com.jalsario.business.tools.HttpRequest
import java.lang.reflect.Type
import org.json.JSONObject

suspend fun <T> getData(type: Type?, key: m_2): Result<T> {
    // With no type given, Gson builds a raw List, so its items become maps rather than typed
    // objects.
    val actualType = type ?: List::class.java

    val localCache = JsonLocalCache()
    if (key.b != "None") {
        val configVersionFromLocal =
            getString2("configVersionMapForLocal", key.b as String, null)
        // The local default (null) differs from the server default (empty), so the cache is used
        // only when both versions are stored and equal.
        val configVersionFromServer = getString2("configVersionMapForServer", key.b as String, "")
        // Cached value is only used while the local config version matches the server's
        if (configVersionFromLocal == configVersionFromServer) {
            // If deserialize returns null, the code falls through to the network request.
            localCache.deserialize<T>(key.b as String, actualType)?.let {
                return Result.Success(it)
            }
        }
    }

    return try {
        val request = HttpRequest("https://api.example/svr" + key.a)
        request.raw = true
        when (val response = request.execute()) {
            is Result.Success -> {
                val responseVal = JSONObject(response.data)

                val responseCode = responseVal.optInt("code", -1)
                // Any code but 0 is an error, including a missing code (-1).
                if (responseCode != 0)
                    return Result.Error(responseCode, responseVal.optString("msg"))

                val data = responseVal.getJSONObject("data")
                val configVersion = data.optString("configVersion")
                // An empty configVersion leaves the stored local version unchanged.
                if (configVersion.isNotEmpty()) {
                    putString2("configVersionMapForLocal", key.b as String, configVersion)
                }
                val value = GsonProvider.gson.fromJson<T>(data.optString("value"), actualType)
                if (key.b != "None") {
                    localCache.serialize(key.b as String, value)
                }
                Result.Success(value)
            }
            is Result.Error -> Result.Error(response.code, response.message)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Int.MIN_VALUE marks an exception thrown here, such as malformed JSON or a missing data
        // object.
        Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
    }
}
