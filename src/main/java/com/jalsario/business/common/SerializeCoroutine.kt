/*
 * Writes any object as Gson JSON to fileName.json in the cache directory, in a new IO-dispatcher
 * coroutine of the receiver scope, so the call returns before the file exists.
 */
package com.jalsario.business.common

import app.json.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import java.io.File

// this can be called by coroutine
fun CoroutineScope.serializeToFile(cache: JsonLocalCache<Any>,
                                            fileName: String, data: Any)
{
    launch(Dispatchers.IO) {
        try {
            cache.cacheDir.mkdirs()
            val file = File(cache.cacheDir, "$fileName.json")
            file.sink().buffer().use {
                val json = GsonProvider.gson.toJson(data)
                it.write(json.toByteArray())
            }
        } catch (e: Exception) {
            // Failures are only printed, and the caller is not told.
            e.printStackTrace()
        }
    }
}
