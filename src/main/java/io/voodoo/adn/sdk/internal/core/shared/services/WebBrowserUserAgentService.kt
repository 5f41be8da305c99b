/*
 * Supplies the WebView's default user agent for the held Context, read on the first invoke and
 * then cached by lazy.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.content.Context
import android.webkit.WebSettings

internal class WebBrowserUserAgentService(val context: Context) : UserAgentService {

    override operator fun invoke(): String = ua

    private val ua: String by lazy {
        // Fallback used when the WebView user agent can't be read
        var userAgent =
            "Mozilla/5.0 (Linux; Android 12; Pixel 6 Build/SD1A.210817.023; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/94.0.4606.71 Mobile Safari/537.36"
        try {
            // If this throws, the fallback above is kept and stays cached for the life of this
            // instance.
            userAgent = WebSettings.getDefaultUserAgent(context)
        } catch (ignored: Exception) {
        }
        userAgent
    }
}
