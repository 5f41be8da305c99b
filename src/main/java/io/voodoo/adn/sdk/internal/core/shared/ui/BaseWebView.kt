/*
 * A WebView base that groups related settings into on/off helpers, loads either URLs or HTML, and
 * tears the view down. HTML is loaded with an https base on appassets.androidplatform.net, the
 * default domain of the androidx WebViewAssetLoader. Relative paths in the markup therefore become
 * requests that an asset loader can serve.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat

/**
 * The view is built on the application context rather than the context passed in.
 */
abstract class BaseWebView(context: Context) : WebView(context.applicationContext) {

    fun setZoomEnabled(enabled: Boolean) {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        isHorizontalScrollBarEnabled = enabled
        isVerticalScrollBarEnabled = enabled
        isScrollContainer = enabled
        settings.setSupportZoom(enabled)
    }

    fun setJavaScriptEnabled(enabled: Boolean) {
        settings.javaScriptEnabled = enabled
        // DOM storage is switched together with JavaScript, so scripts that use storage work
        // whenever scripts run.
        settings.domStorageEnabled = enabled
    }

    fun setFileAndContentAccessEnabled(enabled: Boolean) {
        settings.allowFileAccess = enabled
        settings.allowContentAccess = enabled
    }

    fun setAutoPlayMediaEnabled(enabled: Boolean) {
        settings.mediaPlaybackRequiresUserGesture = !enabled
    }

    fun loadHtmlContent(html: String) {
        loadDataWithDefaultBaseUrl(html)
    }

    fun loadUrlContent(url: String) {
        loadUrl(url)
    }

    private fun loadDataWithDefaultBaseUrl(data: String) {
        // Failures are logged rather than thrown.
        runCatching {
            loadDataWithBaseURL(DEFAULT_BASE_URL, data, "text/html", "utf-8", null)
        }.onFailure {
            Log.e(TAG, it.toString())
        }
    }

    fun sendJs(js: String) {
        loadUrl("javascript:$js")
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        // A plain client is swapped in before destroy, so later callbacks no longer reach the
        // previous client.
        webViewClient = WebViewClientCompat()
        super.destroy()
    }

    companion object {
        const val TAG = "WebView"
        const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"
    }
}
