/*
 * Wraps a WebView that loads ad markup or a URL and suspends the caller until the page reports an
 * outcome. Its client calls back through WebClientListener: a load start clears loadResult, a page
 * finish sets success unless a failure is already recorded, and errors set a failure.
 * loadContentHtml and loadContentUrl start the load on the main thread, then wait on that state
 * flow for its first non-null value. Link navigations go to the MRAID command listener, if one is
 * set.
 */
package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import io.voodoo.adn.sdk.internal.core.shared.ui.BaseWebView
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.utils.WebClientListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class MraidWebView(context: Context) : BaseWebView(context),
    WebClientListener {

    private var mraidJsCommandListener: MraidJsCommandListener? = null
    private val mraidWebClient: MraidWebViewClient = MraidWebViewClient(context, this)
    /**
     * Null means the current load has no outcome yet, and the first non-null value ends the wait
     * in observeLoadResult.
     */
    private val loadResult = MutableStateFlow<Result<Unit, String>?>(null)

    init {
        WebView.setWebContentsDebuggingEnabled(false)
        setJavaScriptEnabled(true)
        setZoomEnabled(false)
        setAutoPlayMediaEnabled(true)
        setWebViewClient(mraidWebClient)
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setMraidJsCommandListener(listener: MraidJsCommandListener) {
        this.mraidJsCommandListener = listener
    }

    /**
     * Returns the Result taken from loadResult; both the load call and the wait run on the main
     * dispatcher.
     */
    suspend fun loadContentHtml(html: String) = coroutineScope {
        withContext(Dispatchers.Main) {
            loadHtmlContent(html)
            observeLoadResult()
        }
    }

    suspend fun loadContentUrl(url: String) = coroutineScope {
        withContext(Dispatchers.Main) {
            loadUrl(url)
            observeLoadResult()
        }
    }

    override fun onLoadStarted() {
        loadResult.value = null
    }

    override fun onLoadSuccess() {
        val result = loadResult.value
        // A failure reported during this load is kept
        if (result is Result.Failure) return
        loadResult.value = Result.Success(Unit)
    }

    override fun onLoadError(error: String?) {
        // This overwrites any earlier value, so a later onLoadSuccess for the same load keeps this
        // failure.
        loadResult.value = Result.Failure("WebviewError: $error")
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        // Returns false when no listener has been set.
        return mraidJsCommandListener?.handleMraidUrlLoading(url) ?: false
    }

    // Suspends until the current load reports a success or a failure
    private suspend fun observeLoadResult() = loadResult.filterNotNull().first()
}
