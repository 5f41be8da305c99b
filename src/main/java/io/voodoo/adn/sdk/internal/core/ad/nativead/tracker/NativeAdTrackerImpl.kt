/*
 * Sends tracking URLs as fire-and-forget GET requests. track drops null or empty lists and hands
 * the rest to sendTrackers, which launches one coroutine on the IO dispatcher that requests each
 * URL in list order. track then returns whether anything was handed over.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.tracker

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NativeAdTrackerImpl(
    private val httpClient: HttpClient = httpClientInstance()
) : NativeAdTracker {

    private val scope = CoroutineScope(Dispatchers.IO)
    override fun track(urls: List<String>?): Boolean {
        // Returns true only for a non-empty list. The launch starts before the result is returned,
        // so true does not mean any request succeeded.
        return urls?.takeIf { it.isNotEmpty() }?.apply {
            sendTrackers(this)
        }?.isNotEmpty() ?: false

    }

    private fun sendTrackers(
        urls: List<String>
    ) {
        scope.launch(Dispatchers.IO) {
            urls.forEach { url ->
                try {
                    HttpStatement(
                        HttpRequestBuilder().apply {
                            url(url)
                            method = HttpMethod.Get
                        },
                        httpClient
                    ).execute()
                } catch (e: Exception) {
                    // a failing tracker does not stop the remaining ones
                }
            }
        }
    }
}
