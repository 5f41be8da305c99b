/*
 * Builds the default link handler and sorts URLs by scheme and host: http or https, the Play Store
 * hosts or market scheme, and the adn and mraid schemes. String forms parse through toUri, so a
 * null string or a failed parse makes every string check answer false.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.content.Context
import android.net.Uri

internal fun ExternalLinkHandler(context: Context): ExternalLinkHandler = ExternalLinkHandlerImpl(context)

internal val String?.isHttpUrl get() = toUri()?.isHttpUrl ?: false

/**
 * Scheme comparison is exact, so a scheme written as HTTP does not match.
 */
internal val Uri.isHttpUrl get() = scheme == HTTP || scheme == HTTPS

internal val String?.isAppStoreUrl get() = toUri()?.isAppStoreUrl ?: false

internal fun String?.toUri(): Uri? = if (this == null) null else try {
    Uri.parse(this)
} catch (t: Throwable) {
    null
}

internal val Uri.isAppStoreUrl
    get() = host == PLAY_GOOGLE_COM ||
            host == MARKET_ANDROID_COM ||
            scheme == MARKET

internal val Uri.isExternalUrl get() = this.isHttpUrl || this.isAppStoreUrl

internal val String.isExternalUrl get() = this.isHttpUrl || this.isAppStoreUrl

internal val Uri.isAdn get() = scheme == "adn"

internal val Uri.isMraid get() = scheme == "mraid"

private const val HTTP = "http"
private const val HTTPS = "https"
private const val MARKET = "market"
private const val PLAY_GOOGLE_COM = "play.google.com"
private const val MARKET_ANDROID_COM = "market.android.com"
