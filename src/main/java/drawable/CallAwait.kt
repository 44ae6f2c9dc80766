package drawable

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.Call
import okhttp3.Response

/**
 * Suspending form of [NetworkHelper.awaitResponse]: enqueues the call and resumes with its
 * response, or throws the IOException of a failed call. The caller owns (and closes) the response.
 */
suspend fun Call.awaitResponse(): Response =
    suspendCoroutineUninterceptedOrReturn { continuation -> NetworkHelper.awaitResponse(this, continuation) }
