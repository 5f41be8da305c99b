/*
 * Times each OkHttp call and, when verbose mode is on, reports its method, URL, POST body and
 * status code as an HttpRequest event.
 */
package io.voodoo.adn.sdk.internal.logger

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

internal class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The start time is taken before proceeding, so the duration covers the rest of the chain,
        // including the network round trip.
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(request)
        if (AdEventLogger.isVerbose()) {
            logRequest(startTime, request, response)
        }
        return response
    }

    private fun logRequest(startTime: Long, request: Request, response: Response) {
        // Any exception while building or logging the event is swallowed, so logging cannot
        // disrupt the response being returned.
        runCatching {
            val endTime = System.currentTimeMillis()
            AdEventLogger.log(
                AdLogEvent.HttpRequest(
                    requestType = request.method,
                    requestStart = startTime,
                    duration = endTime - startTime,
                    url = request.url.toString(),
                    requestBody = extractBody(request),
                    statusCode = response.code
                )
            )
        }
    }

    /**
     * Returns the body as UTF-8 text only for POST requests with a body, because the return inside
     * the inline lambdas exits this method; other methods, no body or a failed write give null.
     */
    private fun extractBody(request: Request): String? {
        runCatching {
            request.body?.let { body ->
                if (request.method == POST_REQUEST) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    return buffer.readUtf8()
                }
            }
        }
        return null
    }

    private companion object {
        const val POST_REQUEST = "POST"
    }
}
