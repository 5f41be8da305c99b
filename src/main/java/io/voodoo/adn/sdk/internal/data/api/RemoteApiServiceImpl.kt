/*
 * Posts a batch of tracking events as one JSON request to URL_TRACKER through the injected Ktor
 * client. It reports the outcome as a CallResult instead of throwing. Any 2xx status gives
 * success, while other statuses and exceptions become errors, and only the exceptions are also
 * logged under TAG.
 */
package io.voodoo.adn.sdk.internal.data.api

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.xenoss.internal.utils.requestTimeoutMillis
import io.voodoo.adn.sdk.internal.logger.AdnLogger

/**
 * Concrete implementation of [RemoteApiService]
 */
internal class RemoteApiServiceImpl(
    private val httpClient: HttpClient
) : RemoteApiService {

    companion object {
        const val TAG = "RemoteApiService"
        const val TIMEOUT_MILLIS = 12_000L
    }

    override suspend fun sendTrackingEvents(eventsBody: List<TrackingEventBody>): CallResult<Unit> = try {
        val response: HttpResponse = httpClient.post {
            // Applies the 12 000 ms TIMEOUT_MILLIS to this request only.
            requestTimeoutMillis(TIMEOUT_MILLIS)
            url(URL_TRACKER)
            contentType(ContentType.Application.Json)
            setBody(eventsBody)
        }
        try {
            if (response.status.isSuccess()) {
                CallResult.success(Unit)
            } else {
                // For example, a 500 response becomes an error whose message holds that status,
                // and this path is not logged.
                CallResult.error(Exception("Http Error status: ${response.status}"))
            }
        } catch (e: Exception) {
            // Error handling the response
            AdnLogger.e(TAG, e)
            CallResult.error(e)
        }
    } catch (e: Exception) {
        // Error posting request
        AdnLogger.e(TAG, e)
        // Failures while building or sending the request end here, timeouts included.
        CallResult.error(e)
    }
}
