/*
 * Supplies the WebView's default user agent, looked up once on first use and cached. A fixed
 * string is the fallback.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.webkit.WebSettings

internal class WebBrowserUserAgentService(
    val context: Context
) : UserAgentService {

    private val ua: String by lazy {
        val defaultUA = "Mozilla/5.0 (Linux; Android 12; Pixel 6 Build/SD1A.210817.023;" +
                " wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0" +
                " Chrome/94.0.4606.71 Mobile Safari/537.36"
        // Any exception from the WebView lookup yields the hard-coded string instead of reaching
        // the caller, and that fallback is then cached too.
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (ex: Exception) {
            defaultUA
        }
    }

    override fun invoke(): String = ua
}
