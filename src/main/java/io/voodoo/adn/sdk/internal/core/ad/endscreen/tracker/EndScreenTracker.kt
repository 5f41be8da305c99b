package io.voodoo.adn.sdk.internal.core.ad.endscreen.tracker

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fires the end screen's click trackers.
 */
internal interface EndScreenTracker {
    fun track(urls: List<String>)
}

private val Instance by lazy { EndScreenTrackerImpl() }

internal fun EndScreenTracker(): EndScreenTracker = Instance

private class EndScreenTrackerImpl(
    private val httpClient: HttpClient = httpClientInstance()
) : EndScreenTracker {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * One GET per URL, in order, in the background; a failing URL does not stop the rest.
     */
    override fun track(urls: List<String>) {
        if (urls.isEmpty()) return
        scope.launch {
            urls.forEach { url ->
                runCatching { httpClient.prepareGet { url(url) }.execute() }
            }
        }
    }
}
