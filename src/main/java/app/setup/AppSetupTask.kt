/*
 * Runs app startup work inside the caller's coroutine scope. It restores or clears the user
 * session, starts a workspace clean on the app-wide scope, calls fetchConfig, and then loads the
 * system config from a local cache or from the server. The session task starts first, and the
 * config task starts only after fetchConfig returns. The two run at the same time, and the
 * function returns once both finish. The workspace clean is never awaited.
 */
package app.setup

import app.banner.MutablePair
import app.velbelix.WorkspaceCleanCoroutine
import com.jalsario.business.common.AppCoroutineScope
import com.jalsario.business.common.DeviceConfigManager
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.common.fetchConfig
import com.jalsario.business.setup.SystemConfig
import com.jalsario.business.tools.HttpRequest
import java.lang.reflect.Type
import app.json.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.session.UserRepository
import app.session.UserSessionManager

suspend fun CoroutineScope.appSetupTask() {

    val userTokenTask = async(Dispatchers.Default) {
        // The user is looked up again in the repository by the current session's userId, and is
        // null if there is no session or no userId.
        val user = UserSessionManager.getCurrentUser()?.userId?.let { UserRepository.getUserById(it) }

        // Session changes are applied on the Main dispatcher.
        withContext(Dispatchers.Main) {
            if (user != null) {
                UserSessionManager.login(user)
            } else {
                // If no user was found, a logged-in session is ended only when the device config
                // reports a flavor change; otherwise the session is left as it is.
                if (UserSessionManager.isLoggedIn() &&
                    DeviceConfigManager.getInstance().flavorChanged) {
                    UserSessionManager.logout()
                }
            }
        }
    }

    // This runs on AppCoroutineScope rather than the caller's scope, so it is neither awaited nor
    // tied to this function.
    AppCoroutineScope.instance.launch(Dispatchers.IO) {
        WorkspaceCleanCoroutine(null).invoke(this, null)
    }

    withContext(Dispatchers.IO) {
        fetchConfig()
    }

    val configGetTask = async(Dispatchers.IO) {
        val config = MutablePair("/system/getConfig", "SystemConfig")
        val result = withContext<Result<SystemConfig>>(Dispatchers.IO) {
            val type: Type = SystemConfig::class.java
            val cache = JsonLocalCache<SystemConfig>()
            val key = config.second as String
            // The cached value is only used while the local config version matches the server's
            if (key != "None" &&
                MmkvHelper.getString("configVersionMapForLocal", key, null) ==
                MmkvHelper.getString("configVersionMapForServer", key, "")) {
                // A null cache entry falls through to the network request.
                val cached = cache.deserialize(key, type) as SystemConfig?
                if (cached != null) {
                    return@withContext Result.Success(cached)
                }
            }
            val url = "https://services.beauty.example/svr" + (config.first as String)
            try {
                val request = HttpRequest(url)
                when (val response = request.getRawResponse()) {
                    is Result.Error -> Result.Error(response.code, response.message)
                    is Result.Success -> {
                        val json = JSONObject(response.data as String)
                        val code = json.optInt("code", -1)
                        // A missing code reads as -1, so it also becomes an Error carrying msg.
                        if (code != 0) {
                            return@withContext Result.Error(code, json.optString("msg"))
                        }
                        val data = json.getJSONObject("data")
                        val version = data.optString("configVersion")
                        if (version.isNotEmpty()) {
                            // Storing the local version lets a later run reuse the cache once the
                            // server map holds the same version.
                            MmkvHelper.putString("configVersionMapForLocal", key, version)
                        }
                        val value = GsonProvider.getGson().fromJson<SystemConfig>(data.optString("value"), type)
                        if (key != "None") {
                            cache.serialize(key, value)
                        }
                        Result.Success(value)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including a JSON parsing failure, becomes an Error with code
                // Int.MIN_VALUE.
                Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
            }
        }
        if (result is Result.Success) {
            // A non-null templateUrl is stored under "resServerUrl" in the server version map.
            result.data.templateUrl?.let { it1 -> MmkvHelper.putString("configVersionMapForServer", "resServerUrl", it1, null) }
        }
    }

    // Awaiting rethrows any exception from either task.
    userTokenTask.await()
    configGetTask.await()
}
