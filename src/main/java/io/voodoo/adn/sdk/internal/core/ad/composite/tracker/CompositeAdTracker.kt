/*
 * Sends tracking pixels in the background. Every caller gets the same lazily created tracker,
 * which launches one coroutine on the IO dispatcher and fires a GET request at each URL. track
 * only starts this work and reports whether there was anything to send.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.tracker

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal interface CompositeAdTracker {
    fun track(urls: List<String>?): Boolean
}

private val Instance by lazy { CompositeAdTrackerImpl() }

internal fun CompositeAdTracker(): CompositeAdTracker = Instance

private class CompositeAdTrackerImpl(
    private val httpClient: HttpClient = httpClientInstance()
) : CompositeAdTracker {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * A true result means the requests were launched, not that they succeeded; a null or empty
     * list gives false.
     */
    override fun track(urls: List<String>?): Boolean {
        if (!urls.isNullOrEmpty()) {
            sendTrackers(urls)
            return true
        }
        return false
    }

    private fun sendTrackers(urls: List<String>) {
        scope.launch(Dispatchers.IO) {
            // The URLs are requested one after another, in list order, inside a single coroutine.
            urls.forEach {
                try {
                    HttpStatement(
                        builder = HttpRequestBuilder().apply {
                            url(it)
                            method = HttpMethod.Get
                        },
                        client = httpClient
                    ).execute()
                } catch (_: Exception) {
                    // A failed tracker does not stop the remaining ones
                }
            }
        }
    }
}
