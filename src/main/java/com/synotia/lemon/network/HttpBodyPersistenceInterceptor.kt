/*
 * Copies the body of backend responses into preferences so that a later parse failure can be
 * reported along with the text that failed. The request proceeds first. Then, for URLs ending in
 * .php other than the error-report endpoint, the whole body is read as UTF-8 and saved under
 * url.loggedBodyPrefKey(), the key NetworkManager reads and clears. A failed copy is only logged,
 * so the caller gets the response unchanged.
 */
package com.synotia.lemon.network

import com.synotia.lemon.util.loggedBodyPrefKey
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import okio.BufferedSource
import timber.log.Timber

class HttpBodyPersistenceInterceptor(private val prefsUtil: HttpBodyPersistencePrefsUtil) :
    Interceptor {

    companion object {
        const val loggedJsonPrefKeyAppendix = "_logged_json"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response
        try {
            response = chain.proceed(chain.request())
        } catch (e: Exception) {
            Timber.d("<-- HTTP FAILED: $e")
            throw e
        }
        try {
            val url = chain.request().url.toUrl()
            val urlString = url.toString()
            // Matches the whole URL string, so a URL with a query, such as a.php?x=1, is not
            // stored.
            if (urlString.endsWith(".php")
                && !urlString.contains("sendServerErrorFromMobile")
            ) {
                var json: String? = null
                val source: BufferedSource? = response.body?.source()
                source?.request(Long.MAX_VALUE) // Buffer the entire body.
                // Reads from a clone so the buffered bytes stay in place for whoever consumes the
                // response body next.
                val buffer = source?.buffer?.clone()
                if (buffer != null) {
                    json = buffer.readString(
                        StandardCharsets.UTF_8
                    )
                }
                prefsUtil.saveString(url.loggedBodyPrefKey(), json)
                Timber.d("---- logging response in JsonLoggingInterceptor for $url")
            }
        } catch (ex: Exception) {
            Timber.d("<-- Error in JsonLoggingInterceptor: $ex")
        }

        return response
    }
}
