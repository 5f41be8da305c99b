package p.haeg.mediation

import android.webkit.WebView

/**
 * The installed WebView's version ("" when there is no WebView package).
 */
object WebViewInfo {
    fun getWebViewVersion(): String = WebView.getCurrentWebViewPackage()?.versionName ?: ""
}
