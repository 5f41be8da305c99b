/*
 * Loads ad content into a locked-down web view and suspends until the page reports an outcome. The
 * init block disables zoom, file and content access, and debugging, enables scripts and autoplay,
 * and installs an AdWebViewClient. load() first tells that client whether to wait for a custom
 * completion signal. It then loads the content as a URL or as HTML and returns the first result
 * the client emits.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.webkit.WebView
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEvent
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.utils.isHttpUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AdWebView(context: Context) : BaseWebView(context) {

    private val adWebClient: AdWebViewClient

    init {
        WebView.setWebContentsDebuggingEnabled(false)

        setJavaScriptEnabled(true)
        setZoomEnabled(false)
        setFileAndContentAccessEnabled(false)
        setAutoPlayMediaEnabled(true)
        adWebClient = AdWebViewClient(context)
        webViewClient = adWebClient
        setBackgroundColor(0)
    }

    fun adWebEvent(): SharedFlow<AdWebEvent> = adWebClient.event

    suspend fun load(
        content: String,
        hasCustomLoadComplete: Boolean = false
    ): Result<Unit, String> {
        return withContext(Dispatchers.Main) {
            // This must run before loading starts, so that onPageFinished already sees the right
            // wait flag.
            adWebClient.waitForCustomLoadCompleteEvent(content, hasCustomLoadComplete)
            when {
                content.isHttpUrl() -> loadUrlContent(content)
                else -> loadHtmlContent(content)
            }
            // This suspends until the client reports success or failure. The client lets only one
            // outcome through per instance.
            adWebClient.loadResult.filterNotNull().first()
        }
    }
}
