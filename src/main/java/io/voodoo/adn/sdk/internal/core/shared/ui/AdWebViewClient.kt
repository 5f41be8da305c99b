/*
 * A web view client that serves local assets, turns ad-page navigations into load results and ad
 * events, and publishes both on shared flows. Requests go through a WebViewAssetLoader, and the
 * first mraid.js request is redirected to a bundled asset. A load finishes on onPageFinished
 * unless a wait was armed. It can also finish when the page navigates to a success or error host,
 * or fail on a render-process loss or a received error. onLoadResult lets only the first outcome
 * through.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEvent
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

open class AdWebViewClient(context: Context,
                           private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)) : WebViewClientCompat() {

    private val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context.applicationContext))
        .build()


    /**
     * Any exception from the loader yields null, which lets the web view fetch the request itself.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return try {
            assetLoader.shouldInterceptRequest(resolveMraidJsPath(request))
        } catch (t: Throwable) {
            /* no-op */
            null
        }
    }

    private val _event = MutableSharedFlow<AdWebEvent>()

    val event: SharedFlow<AdWebEvent> = _event

    private fun onEvent(event: AdWebEvent): Job {
        // The flow is created with default parameters and has no replay, so an event emitted while
        // nobody collects is dropped.
        return scope.launch { _event.emit(event) }
    }

    private val _loadResult = MutableSharedFlow<Result<Unit, String>>()

    val loadResult: SharedFlow<Result<Unit, String>> = _loadResult

    private var waitCustomLoadCompleteEvent = false

    /**
     * For example, HTML containing "wrapper-success" or "load-success", or forceWait set to true,
     * makes onPageFinished skip reporting success. The result then comes from the page's
     * navigation to a signal host.
     */
    fun waitForCustomLoadCompleteEvent(content: String, forceWait: Boolean) {
        waitCustomLoadCompleteEvent = forceWait ||
            content.contains(WRAPPER_SUCCESS) ||
            content.contains(LOAD_SUCCESS)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        if (!waitCustomLoadCompleteEvent) {
            onLoadResult(Result.Success(Unit))
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Failures are swallowed, including a null URL hitting the not-null assertion. Returning
        // true stops every navigation, so links act only as signals.
        runCatching {
            val uri = request.url
            Log.d(TAG, "OverrideUrlLoading : $uri")
            handleOverrideUrlLoading(uri!!)
        }
        return true
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        onLoadResult(Result.Failure(AD_WEBVIEW_PROCESS_GONE_ERROR))
        Log.e(TAG, AD_WEBVIEW_PROCESS_GONE_ERROR)
        return true
    }

    @Deprecated("Deprecated in Android API 23")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        onLoadResult(Result.Failure(AD_WEBVIEW_ERROR))
        Log.d(TAG, "onReceivedError : $description")
    }

    private fun onLoadResult(result: Result<Unit, String>) {
        // A later error after a success, or a second success, is ignored. Nothing clears this
        // flag, so the first outcome is the only one this instance emits.
        if (loadCompleted) return
        loadCompleted = true
        scope.launch { _loadResult.emit(result) }
    }

    private var loadCompleted: Boolean = false

    private fun handleOverrideUrlLoading(uri: Uri) {
        when (uri.host) {
            LOAD_ERROR, WRAPPER_ERROR -> return onLoadResult(Result.Failure(AD_WEB_LOAD_ERROR))
            LOAD_SUCCESS, WRAPPER_SUCCESS -> return onLoadResult(Result.Success(Unit))
        }

        AdWebEvent.from(uri)?.let { onEvent(it) }
    }

    private var mraidInjected: Boolean = false

    private fun resolveMraidJsPath(request: WebResourceRequest): Uri {
        var path = request.url?.toString() ?: ""
        // Only the first URL ending in mraid.js is swapped, for the default base URL followed by
        // /adn.mraid.js. The root path handler serves that file from the app assets, and later
        // requests keep their URL. A null URL becomes an empty path.
        if (!mraidInjected && path.endsWith(MRAID_JS_MATCHER)) {
            mraidInjected = true
            Log.w(TAG, "Replacing mraid.js with assets version")
            path = "${BaseWebView.DEFAULT_BASE_URL}/$ASSETS_MRAID_JS"
        }
        return Uri.parse(path)
    }

    companion object {
        /**
         * These are the failure messages placed in load results.
         */
        private const val AD_WEB_LOAD_ERROR = "AdWebLoadError"
        private const val AD_WEBVIEW_ERROR = "AdWebViewInternalError"
        private const val AD_WEBVIEW_PROCESS_GONE_ERROR = "AdWebViewDestroyedError"

        /**
         * These are hosts a page navigates to in order to signal its outcome. The two success
         * names are also searched for in the content to decide whether to wait.
         */
        private const val LOAD_SUCCESS = "load-success"
        private const val LOAD_ERROR = "load-error"
        private const val WRAPPER_ERROR = "wrapper-error"
        private const val WRAPPER_SUCCESS = "wrapper-success"

        private const val TAG = "WebView"
        private const val MRAID_JS_MATCHER = "mraid.js"
        private const val ASSETS_MRAID_JS = "adn.$MRAID_JS_MATCHER"
    }
}
