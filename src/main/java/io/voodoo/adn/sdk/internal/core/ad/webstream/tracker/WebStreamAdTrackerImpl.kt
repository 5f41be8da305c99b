/*
 * Sends tracking pings without blocking the caller. track returns false for an empty list.
 * Otherwise it hands the list to a background coroutine on the IO dispatcher and returns true at
 * once. So true means the requests were scheduled, not that they succeeded. Inside that coroutine
 * the URLs are requested one after another, in list order.
 */
package io.voodoo.adn.sdk.internal.core.ad.webstream.tracker

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WebStreamAdTrackerImpl(
    private val httpClient: HttpClient = httpClientInstance(),
) : WebStreamAdTracker {

    private val scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO)

    override fun track(urls: List<String>): Boolean {

        if (urls.isEmpty()) {
            return false
        }

        sendTrackers(urls)

        return true
    }

    // Fires a GET request for each tracking URL; failures are ignored.
    private fun sendTrackers(
        urls: List<String>,
    ) {

        scope.launch(Dispatchers.IO) {

            urls.forEach { url ->

                try {

                    val statement = httpClient.prepareGet {
                        url(url)
                    }

                    // An exception from one URL is caught here, so the loop still goes on to the
                    // next URL.
                    statement.execute()
                } catch (e: Exception) {
                }
            }
        }
    }
}
