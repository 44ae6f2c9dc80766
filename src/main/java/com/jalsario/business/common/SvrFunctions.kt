/*
 * Uploads a file or raw bytes as a signed multipart form and returns the response's data string,
 * or null on any failure. uploadFile reads the whole file into memory and passes it to
 * uploadBytes, which builds the login header and type parameter, signs them and posts them with
 * the file part.
 */
package com.jalsario.business.common

import app.json.RequestSigner
import app.session.UserSessionManager
import network.await
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.buffer
import okio.source
import org.json.JSONObject
import java.io.File

suspend fun uploadBytes(type: Int, bytes: ByteArray, mediaTypeName: String? = null, fileName: String): String? {
    return withContext(Dispatchers.IO) {
        try {
            // types 4 and 11 are uploaded as images, all others as videos
            val mediaTypeName = mediaTypeName?: if (type == 4 || type == 11) {
                "image/*"
            } else {
                "video/*"
            }
            val mediaType = mediaTypeName.toMediaType()

            val paramsJson = "{\"type\":$type}"
            val headerJson = RequestSigner.buildLoginHeader()
            // The signature covers the header JSON followed by the params JSON, which are the
            // exact strings sent as sysPara and bizPara, so both must stay byte-for-byte the same
            // between signing and sending.
            val sign = RequestSigner.sign(headerJson+paramsJson)
            val body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sysPara",headerJson)
                .addFormDataPart("bizPara",paramsJson)
                .addFormDataPart("file",
                    "${System.currentTimeMillis()}${UserSessionManager.currentUser?.userId}$fileName"
                    ,bytes.toRequestBody(mediaType)).build()
            val request: Request = Request.Builder()
                .url("https://services.app.example/svr/upload")
                .addHeader("sign",sign)
                .post(body)
                .build()
            val response = HttpRequest.httpClient.newCall(request).await()
            // Only a successful result is parsed, and a missing data key makes getString throw,
            // which the catch turns into null.
            if (response is Result.Success) {
                val jsonObject = JSONObject(response.data)
                jsonObject.getString("data")
            } else {
                null
            }
        }catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

suspend fun uploadFile(type: Int, file: File,suffix: String? =null): String? {
    return withContext(Dispatchers.IO) {
        try {
            val bytes = file.source().buffer().use { source ->
                source.readByteArray()
            }
            uploadBytes(type, bytes, suffix, file.name)
        }catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
