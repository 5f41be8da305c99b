/*
 * Sends each tracking URL as an HTTP GET through Ktor on a background IO coroutine. Before
 * sending, it substitutes macro values from the given error, play head, asset URI and a
 * cache-busting string. track returns at once, and failures are ignored per URL.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VastTrackerImpl(
    private val httpClient: HttpClient,
) : VastTracker {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun track(
        urls: List<String>,
        error: VastError?,
        contentPlayHead: Int?,
        assetUri: String?,
    ) {
        // Created once before launching, so all URLs from one track call share the same
        // cache-busting value.
        val cacheBustingString = createCacheBustingString()
        scope.launch(Dispatchers.IO) {
            urls.forEach { url ->
                try {
                    // Each URL has its own try block, so one failing substitution or request does
                    // not stop the rest.
                    val substituted = substituteMacroses(
                        url,
                        error?.value,
                        contentPlayHead,
                        assetUri,
                        cacheBustingString,
                    )
                    val request = HttpRequestBuilder().apply {
                        url(substituted)
                        method = HttpMethod.Get
                    }

                    HttpStatement(request, httpClient)
                        .execute()

                } catch (exc: Exception) {
                    // Nothing to do here, the tracking call is best effort
                }
            }
        }
    }
}
