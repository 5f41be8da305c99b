/*
 * Serves one shared user agent provider, chosen lazily on first use. It uses the custom agent if
 * setCustomUserAgent ran earlier, or else the WebView default. A custom value set after that first
 * use is ignored.
 */
package io.voodoo.adn.xenoss.internal.utils

private var customUserAgent: CustomUserAgentService? = null

private val instance: UserAgentService by lazy {
    customUserAgent ?: WebBrowserUserAgentService(applicationContext())
}

internal fun UserAgentService(): UserAgentService = instance

internal fun setCustomUserAgent(userAgent: String) {
    customUserAgent = CustomUserAgentService(userAgent)
}
