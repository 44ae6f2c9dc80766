package com.jalsario.business.tools

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app at another server: with the system property
 * `smartcam.server` (e.g. `http://127.0.0.1:8089`) set, every request of the shared client keeps
 * its path and query but goes to that scheme, host and port. Without it requests go where the
 * code names them.
 */
class ServerOverride(private val base: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read at each request: the shared client is built once, and a changed setting (a new
        // server) applies at once; once cleared, the first one is kept.
        val target = (System.getProperty(PROPERTY) ?: base).toHttpUrl()
        return chain.proceed(chain.request().newBuilder().url(chain.request().url.sentTo(target)).build())
    }

    companion object {
        const val PROPERTY = "smartcam.server"

        fun fromSetting(): ServerOverride? = System.getProperty(PROPERTY)?.let { ServerOverride(it) }

        /** [url] sent to the setting's scheme, host and port, for pages loaded outside the shared client (web views). */
        fun pageUrl(url: String): String {
            val target = System.getProperty(PROPERTY)?.toHttpUrl() ?: return url
            return url.toHttpUrl().sentTo(target).toString()
        }

        /** This URL with [target]'s scheme, host and port; its path and query are kept. */
        private fun HttpUrl.sentTo(target: HttpUrl): HttpUrl =
            newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
    }
}
