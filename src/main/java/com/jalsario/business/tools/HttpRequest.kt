/*
 * Builds and sends one configured HTTP call with OkHttp and turns the reply into a Result or a
 * callback. A caller fills the public fields and params, then calls one of getFormattedResponse,
 * getRawResponse or execute, which all go through awaitResponse. useSign decides both the request
 * format and whether the reply is read as a code/msg/data envelope. responseType is shared by all
 * three paths and picks between returning raw text and deserializing with Gson.
 */
package com.jalsario.business.tools

import android.net.Uri
import android.util.ArrayMap
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.jalsario.business.common.AppCoroutineScope
import com.jalsario.business.common.Result
import com.jalsario.business.tools.HttpRequest.DataBean
import app.json.GsonProvider
import app.json.RequestSigner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.RawJsonType
import network.RawTextType
import network.await
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.lang.reflect.Type
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

class HttpRequest(val baseUrl: String) {

    var body: Any? = null
    var scope: CoroutineScope? = null
    var responseType: Type? = null

    /**
     * Insertion into this map is the only input to the query string on GET, and to the form or
     * signed body on POST.
     */
    internal var params = ArrayMap<String, Any>(8)
    var isPost = true
    var useSign = true
    var notifyOnMain = false

    fun addParam(name: String, value: String): HttpRequest {
        this.params[name] = value
        return this
    }

    fun addParamIf(condition: Boolean, name: String, value: String): HttpRequest {
        if (condition) this.params[name] = value
        return this
    }

    /**
     * Replaces the map reference rather than copying, so later changes the caller makes to the
     * same map still reach this request.
     */
    fun setParams(param: ArrayMap<String, Any>) {
        this.params = param
    }

    /**
     * Envelope of a signed reply: code 0 means success and data holds the payload; any other code
     * is passed to onFailure with msg.
     */
    @Keep
    data class DataBean(val code: Int, val msg: String, val data: JsonElement)

    /**
     * Reads the reply as a JSON envelope whatever useSign is; a non-zero code becomes
     * Result.Error(code, msg). The cast to T is unchecked, so T must match responseType.
     */
    suspend fun <T> getFormattedResponse(): Result<T> =
        withContext(Dispatchers.IO) {
            try {
                val input = awaitResponse()

                when (input) {
                    is Result.Success -> {
                        val obj = JSONObject(input.data)

                        val code = obj.optInt("code")
                        if (code != 0) {
                            Result.Error(code, obj.optString("msg") ?: "")
                        } else {
                            Result.Success(
                                parseString(
                                    this@HttpRequest,
                                    obj.optString("data")
                                ) as T
                            )
                        }
                    }

                    is Result.Error -> {
                        Result.Error(input.code, input.message)
                    }
                }
            } catch (e: Exception) {
                Result.Error(-1, e.localizedMessage ?: "")
            }
        }


    /**
     * Returns the reply text without envelope checks.
     */
    suspend fun getRawResponse(): Result<String> = withContext(Dispatchers.IO) {
        try {
            val input = awaitResponse()
            input
        } catch (e: Exception) {
            Result.Error(-1, e.localizedMessage ?: "")
        }
    }

    private suspend fun awaitResponse(): Result<String> {
        val request = Request.Builder()
            .tag(null)
            .url(buildUrl(this))
            .apply {
                if (isPost) {
                    //如果设置了自定义body，且其他参数为空则以传入body为实质参数
                    val parasBody: Any =
                        if (body != null && params.isEmpty()) (body
                            ?: Any()) else params
                    post(if (useSign) {
                        val body = if (parasBody is JSONObject) {
                            parasBody.toString()
                        } else {
                            GsonProvider.getGson().toJson(parasBody)
                        }
                        // In MessageFormat a quoted '{' is a literal brace, so this produces
                        // {"sysPara":header, "bizPara": body} with spaces around it.
                        val template = " '{'\"sysPara\":{0}, \"bizPara\": {1} '}' "
                        val bodyStr = MessageFormat.format(
                            template,
                            RequestSigner.buildLoginHeader(),
                            body
                        )
                        // The signature covers the whole wrapped string, so the header must be
                        // computed after formatting and from exactly the bytes sent.
                        addHeader("sign", RequestSigner.sign(bodyStr))
                        bodyStr.toRequestBody(jsonMediaType)
                    } else {
                        // The unsigned POST is a form of params only; body is not sent in this
                        // branch.
                        FormBody.Builder().apply {
                            params.forEach {
                                add(
                                    it.key,
                                    it.value.toString()
                                )
                            }
                        }.build()
                    })
                } else {
                    get()
                }
            }
            .build()

        return httpClient.newCall(request).await()
    }

    fun <T> execute(onFailure: (Int, String?) -> Unit, onSuccess: (T) -> Unit) {
        (scope ?: AppCoroutineScope.instance).launch(Dispatchers.IO) {
            try {
                val input = awaitResponse()

                val data = when (input) {
                    is Result.Success -> {
                        // Signed requests expect the DataBean envelope; unsigned ones hand the
                        // whole reply text to parseString.
                        if (useSign) {
                            val result =
                                GsonProvider.getGson()
                                    .fromJson(input.data, DataBean::class.java)
                            if (result.code == 0) {
                                parseElement(this@HttpRequest, result.data)
                            } else {
                                if (notifyOnMain) {
                                    withContext(Dispatchers.Main) { onFailure(result.code, result.msg) }
                                } else {
                                    onFailure(result.code, result.msg)
                                }
                                // Returning null here makes the check below skip onSuccess after
                                // onFailure has run.
                                null
                            }
                        } else {
                            parseString(this@HttpRequest, input.data)
                        }
                    }

                    is Result.Error -> {
                        if (notifyOnMain) {
                            withContext(Dispatchers.Main) { onFailure(input.code, input.message) }
                        } else {
                            onFailure(input.code, input.message)
                        }
                        null
                    }
                }

                // onSuccess runs inside the try, so an exception thrown by it also ends in
                // onFailure(-1, message).
                if (data != null)
                    if (notifyOnMain) {
                        withContext(Dispatchers.Main) { onSuccess(data as T) }
                    } else {
                        onSuccess(data as T)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                if (notifyOnMain) {
                    withContext(Dispatchers.Main) { onFailure(-1, e.message) }
                } else {
                    onFailure(-1, e.message)
                }
            }
        }
    }

    companion object {
        /**
         * Created once on first use and shared by all requests.
         */
        internal val jsonMediaType by lazy { "application/json".toMediaType() }
        @JvmStatic
        val httpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .apply { ServerOverride.fromSetting()?.let { addInterceptor(it) } }
                .build()
        }

        internal fun parseElement(request: HttpRequest, element: JsonElement): Any {
            // A null, RawJsonType or String responseType yields the element's JSON text; any other
            // type is deserialized with Gson.
            return if (request.responseType == null || request.responseType == RawJsonType || request.responseType == String::class.java) {
                element.toString()
            } else {
                GsonProvider.getGson().fromJson<Any>(element, request.responseType)
            }
        }

        internal fun parseString(request: HttpRequest, element: String?): Any? {
            return if (element == null) {
                null
            } else {
                // Same choice as parseElement, but the raw marker here is RawTextType, and a null
                // input gives null.
                if (request.responseType == null || request.responseType == RawTextType || request.responseType == String::class.java) {
                    element
                } else {
                    GsonProvider.getGson().fromJson<Any>(element, request.responseType)
                }
            }
        }

        internal fun buildUrl(request: HttpRequest): String {
            // POST and GET without params use baseUrl unchanged. For GET with params a=1 and b=2,
            // the URL becomes baseUrl with a=1&b=2 appended as query parameters, each value taken
            // through toString.
            return if (request.isPost || request.params.isEmpty()) {
                request.baseUrl
            } else {
                val builder = Uri.parse(request.baseUrl).buildUpon()
                request.params.forEach { builder.appendQueryParameter(it.key, it.value.toString()) }
                builder.build().toString()
            }
        }
    }
}
