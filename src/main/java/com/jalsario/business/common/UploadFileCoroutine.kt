package com.jalsario.business.common

import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The upload block FeedbackFragment runs with withContext: uploads [file] to <svr>/upload as
 * [type] (11 = feedback attachment) with the picked [mimeType] (null lets uploadBytes choose) and
 * yields the file's public URL. A failed upload yields "", so the other attachments still go out.
 */
@Suppress("FunctionName")
fun UploadFileCoroutine(file: File, type: Int, mimeType: String?): suspend CoroutineScope.() -> String = {
    uploadFile(type, file, mimeType) ?: ""
}
