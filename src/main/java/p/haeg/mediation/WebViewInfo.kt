package p.haeg.mediation

import android.webkit.WebSettings
import com.mibefen.sdk.engine.MibeFen

/**
 * The installed WebView's version, as its user agent states it ("... Chrome/96.0.4664.45 ..."; "" when unknown).
 */
object WebViewInfo {
    fun getWebViewVersion(): String = try {
        MibeFen.getContext()?.let { WebSettings.getDefaultUserAgent(it) } ?: ""
    } catch (e: RuntimeException) {
        ""
    }
}
