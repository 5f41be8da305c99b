/*
 * Builds link handlers and classifies links by scheme and host as web (http or https), app store,
 * external (either of those), or the adn and mraid schemes. The String variants parse with toUri
 * and return false when that gives null.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.Uri

internal fun ExternalLinkHandler(context: Context): ExternalLinkHandler {
    return ExternalLinkHandlerImpl(context)
}

internal fun String?.isHttpUrl(): Boolean {
    val uri = toUri() ?: return false
    return uri.isHttpUrl()
}

/**
 * The comparison is exact and case-sensitive, so a scheme written as "HTTP" does not match.
 */
internal fun Uri.isHttpUrl() : Boolean = scheme == HTTP || scheme == HTTPS

internal fun String?.isAppStoreUrl(): Boolean {
    val uri = toUri() ?: return false
    return uri.isAppStoreUrl()
}

/**
 * Null input gives null, and any Throwable raised while parsing also gives null, so the
 * classifiers treat it as not matching.
 */
internal fun String?.toUri(): Uri? {
    if (this == null) {
        return null
    }

    return try {
        Uri.parse(this)
    } catch (e: Throwable) {
        null
    }
}

internal fun Uri.isAppStoreUrl(): Boolean {
    return host == PLAY_GOOGLE_COM
            || host == MARKET_ANDROID_COM
            || scheme == MARKET
}

internal fun Uri.isExternalUrl() : Boolean {
    return isHttpUrl() || isAppStoreUrl()
}

internal fun Uri.isAdn() : Boolean = scheme == "adn"

internal fun Uri.isMraid() : Boolean = scheme == "mraid"

private const val HTTP = "http"
private const val HTTPS = "https"
private const val MARKET = "market"
private const val PLAY_GOOGLE_COM = "play.google.com"
private const val MARKET_ANDROID_COM = "market.android.com"
