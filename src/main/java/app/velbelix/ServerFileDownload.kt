/*
 * Downloads a URL with OkHttp into a sibling ".temp" file and renames it onto the target only if a
 * response body was written without an exception. Afterwards, any target whose name ends in ".p2p"
 * is unzipped into a folder named without that extension, and the function returns null for it;
 * other names return the target file on success.
 */
package app.velbelix

import app.util.AppUtils
import com.jalsario.business.tools.HttpRequest
import drawable.awaitResponse
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File

suspend fun downloadFileFromServer(filePath: File, remoteUrl: String): File? {
    val parent = filePath.parentFile
    parent?.mkdirs()
    val tempFile = File(filePath.absolutePath + ".temp")
    var success = false
    try {
        val response = HttpRequest.httpClient
            .newCall(Request.Builder().url(remoteUrl).get().build())
            .awaitResponse()
        response?.body?.let { respBody ->
            respBody.source().use { source ->
                tempFile.sink().buffer().use { sink ->
                    sink.writeAll(source)
                }
            }
            success = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // A missing body, a failed call or a write error leaves success false, so the target is not
    // replaced.
    if (success) tempFile.renameTo(filePath)
    // 压缩包类型处理
    val name = filePath.name
    if (name.endsWith(".p2p")) {
        // For example, "/a/b/pack.p2p" unzips into "/a/b/pack".
        val unzippedPath = filePath.absolutePath.substring(0, filePath.absolutePath.lastIndexOf("."))
        AppUtils.unzip(filePath.absolutePath, unzippedPath)
        return null
    }
    if (success) return filePath
    return null
}
