/*
 * Reads a WebView resource error's description. It returns "Unknown error" when the description
 * feature is unsupported or reading it throws.
 */
package io.voodoo.adn.xenoss.internal.utils

import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewFeature

internal fun WebResourceErrorCompat.errorDesc(): String =
    try {
        // Checks feature support first, because the description getter is only usable where
        // WEB_RESOURCE_ERROR_GET_DESCRIPTION is supported.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION)) {
            description.toString()
        } else {
            "Unknown error"
        }
    } catch (e: Throwable) {
        "Unknown error"
    }
