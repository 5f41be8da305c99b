/*
 * The web view of a static HTML ad. loadHtml waits on loadResult until the page finishes or fails.
 * After a successful load, a later page error goes to hasUnrecoverableError instead. Every
 * navigation is intercepted, and an external link that the handler opens is emitted as a
 * click-through.
 */
package io.voodoo.adn.xenoss.internal.staticad

import android.content.Context
import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.ui.BaseWebView
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebViewClient
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.WebClientListener
import io.voodoo.adn.xenoss.internal.utils.isExternalUrl
import io.voodoo.adn.xenoss.internal.utils.toUri
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * The web view of a static HTML ad: loads the markup, opens the pages the creative navigates to in the
 * browser (a click-through), and reports a broken renderer or page as an unrecoverable error.
 */
internal class StaticWebView(context: Context) : BaseWebView(context), WebClientListener {

    private val externalLinkHandler = ExternalLinkHandler(context)
    /**
     * A null value means the load is still pending. loadHtml waits for the first non-null value.
     */
    private val loadResult = MutableStateFlow<Boolean?>(null)
    private var loaded = false

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails. A slow collector sees only
     * the latest pending event.
     */
    private val _clickthroughEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val clickthroughEvent: Flow<Unit> = _clickthroughEvent

    private val _hasUnrecoverableError = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val hasUnrecoverableError: Flow<Unit> = _hasUnrecoverableError

    init {
        setJavaScriptEnabled(true)
        setZoomEnabled(false)
        setAutoPlayMediaEnabled(true)
        setBackgroundColor(Color.TRANSPARENT)
        webViewClient = MraidWebViewClient(context, this)
    }

    /**
     * Loads the markup; true once the page has finished, false when it failed.
     */
    suspend fun loadHtml(html: String): Boolean {
        // Reset so that the result of an earlier load is not returned again.
        loadResult.value = null
        loadHtmlContent(html)
        return loadResult.filterNotNull().first()
    }

    override fun onLoadStarted() {
    }

    override fun onLoadSuccess() {
        // The first outcome wins. A success after a failure leaves the value false.
        if (loadResult.value == null) loadResult.value = true
        loaded = true
    }

    override fun onLoadError(error: String?) {
        // Before any successful load, an error makes loadHtml return false. After one, it is
        // signalled as unrecoverable.
        if (loaded) _hasUnrecoverableError.tryEmit(Unit) else loadResult.value = false
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        // Returns true on every path, so the web view never navigates itself. A URL that cannot be
        // parsed is dropped.
        val uri = url.toUri() ?: return true
        if (uri.isExternalUrl() && externalLinkHandler.open(uri)) {
            _clickthroughEvent.tryEmit(Unit)
        }
        return true
    }
}
