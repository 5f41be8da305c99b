/*
 * Serves a bundled MRAID script to ad pages and turns WebView page events into calls on a
 * WebClientListener. Every request passes through shouldInterceptRequest, where a URL ending in
 * mraid.js is redirected to the asset adn.mraid.js and served by a WebViewAssetLoader rooted at
 * the app assets. Page start, page finish and errors map to onLoadStarted, onLoadSuccess and
 * onLoadError.
 */
package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import io.voodoo.adn.xenoss.internal.utils.WebClientListener
import io.voodoo.adn.xenoss.internal.utils.errorDesc

internal class MraidWebViewClient(context: Context, private val listener: WebClientListener) : WebViewClientCompat() {
    /**
     * The handler sits on "/" of the loader's default appassets.androidplatform.net host, so the
     * rewritten mraid.js URL maps to the asset file adn.mraid.js.
     */
    private val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context.applicationContext))
        .build()

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Any exception yields null, and the loader also returns null for URLs not on its host, so
        // the WebView fetches those requests itself.
        return runCatching {
            val requestPath = resolveMraidJsPath(request)
            assetLoader.shouldInterceptRequest(requestPath).also { Log.w(TAG, it.toString()) }
        }.getOrNull()
    }

    // Any request for mraid.js is served from the bundled asset
    private fun resolveMraidJsPath(request: WebResourceRequest): Uri {
        val url = request.url?.toString() ?: ""
        // Only the suffix is checked: a request ending in /ad/mraid.js is rewritten, while one
        // ending in mraid.js?v=2 is not.
        return if (url.endsWith(MRAID_JS_MATCHER)) Uri.parse("https://appassets.androidplatform.net/$ASSETS_MRAID_JS") else Uri.parse(url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.onLoadStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener.onLoadSuccess()
    }

    @Deprecated("Deprecated in Android API 24")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null) return false
        // The listener's answer is ignored and true is returned, so on this path the WebView never
        // loads a non-null URL itself.
        listener.shouldOverrideUrlLoading(url)
        return true
    }

    @Deprecated("Deprecated in Android API 23")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        listener.onLoadError(description)
        Log.e(TAG, "onReceivedError $description")
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        listener.onLoadError("WebView will be destroyed")
        Log.e(TAG, "onRenderProcessGone")
        // Returning true tells the system the crash was handled, so the app process is not killed.
        return true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
        super.onReceivedError(view, request, error)
        // Subresource errors are ignored, and only a main-frame error fails the load.
        if (request.isForMainFrame) listener.onLoadError(error.errorDesc())
    }

    companion object {
        private const val ASSETS_MRAID_JS = "adn.mraid.js"
        private const val MRAID_JS_MATCHER = "mraid.js"
        private const val TAG = "MraidWebViewClient"
    }
}
