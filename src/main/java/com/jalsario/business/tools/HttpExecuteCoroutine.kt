/*
 * Builds an OkHttp request from this HttpRequest, awaits the call, and converts the reply with
 * HttpRequest's parse helpers. A POST body is either signed JSON or a plain form built from
 * params, and a GET sends no body. useSign also decides how the reply is read: a signed reply is
 * unwrapped as a DataBean, and only code 0 is parsed further.
 */
package com.jalsario.business.tools

import app.json.GsonProvider
import app.json.RequestSigner
import com.jalsario.business.common.Result
import network.await
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.text.MessageFormat

/**
 * Sends the request and parses the response; returns null on any failure.
 */
suspend fun HttpRequest.httpExecuteCoroutine(): Any? {
    try {
        val result = Request.Builder().tag(null).url(HttpRequest.buildUrl(this))?.run {
            when {
                isPost -> post(
                    if (useSign) {
                        // The raw body is used only when it is set and params is empty. Otherwise
                        // params is sent, even when empty.
                        val biz = when {
                            this@httpExecuteCoroutine.body != null && params.isEmpty() -> this@httpExecuteCoroutine.body
                            else -> params
                        }
                        // A JSONObject already holds JSON, so its own toString gives the text.
                        // Anything else goes through Gson.
                        val bizStr = when (biz) {
                            is JSONObject -> biz.toString()
                            else -> GsonProvider.gson.toJson(biz)
                        }
                        // The quoted braces stay literal. For example, a sysPara of {"a":1} and a
                        // bizPara of {"id":"7"} give ` {"sysPara":{"a":1}, "bizPara": {"id":"7"} }
                        // `.
                        val requestStr = MessageFormat(" '{'\"sysPara\":{0}, \"bizPara\": {1} '}' ").format(
                            arrayOf(
                                RequestSigner.buildLoginHeader(),
                                bizStr
                            )
                        )
                        // The signature covers the exact string that becomes the body, so both
                        // must come from the same requestStr.
                        addHeader("sign", RequestSigner.sign(requestStr))
                        requestStr.toRequestBody(HttpRequest.jsonMediaType)
                    } else {
                        // Form values are sent as their toString text.
                        FormBody.Builder().apply {
                            params.forEach { (key, value) ->
                                add(key, value.toString())
                            }
                        }.build()
                    }
                )
                else -> get()
            }
            build()
        }?.let { HttpRequest.httpClient.newCall(it).await() }

        try {
            when {
                // An Error result from the call yields null.
                result is Result.Error<*> -> return null
                result is Result.Success<*> -> {
                    if (useSign) {
                        val dataBean = GsonProvider.gson.fromJson(result.data as String?, HttpRequest.DataBean::class.java)
                        // Any non-zero code falls through to the final return null.
                        if (dataBean.code == 0) {
                            return HttpRequest.parseElement(this, dataBean.data)
                        }
                    } else {
                        return HttpRequest.parseString(this, result.data as String?)
                    }
                }
            }
        } catch (e: Exception) {
            // This catches parse failures, and the outer catch covers building the request and the
            // call itself.
            e.printStackTrace()
        }
    }catch (e:Exception){
        e.printStackTrace()
    }

    return null
}
