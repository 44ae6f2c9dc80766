package network

import com.jalsario.business.common.Result
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs the call without blocking and returns its outcome at the HTTP level: a 2xx reply gives
 * Result.Success with the body text, any other status gives Result.Error with the status code and
 * message. The envelope `code` inside the body is not looked at here.
 *
 * A transport failure (no connection, timeout, unreadable body) is thrown as the IOException;
 * the callers catch it and turn it into their own error result. Cancelling the coroutine cancels
 * the call.
 */
suspend fun Call.await(): Result<String> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation {
        cancel()
    }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // A cancelled coroutine already gave up on this call.
            if (continuation.isCancelled) return
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            val result: Result<String> = try {
                response.use {
                    if (it.isSuccessful) {
                        Result.Success(it.body?.string() ?: "")
                    } else {
                        Result.Error(it.code, it.message)
                    }
                }
            } catch (e: IOException) {
                continuation.resumeWithException(e)
                return
            }
            continuation.resume(result)
        }
    })
}
