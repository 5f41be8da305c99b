package io.voodoo.adn.sdk.internal.core.shared.ui

import android.net.Uri

/**
 * Interface for listening to WebView events.
 */
internal interface WebClientListener {

    /**
     * Called when the WebView is successfully ready to be displayed.
     */
    fun onLoadSuccess()

    /**
     * Called when an error occurs while loading the WebView.
     * @param error The error message.
     */
    fun onLoadError(error: String)

    /**
     * Called before a URL is loaded in the WebView.
     * @param uri The URI to be loaded.
     * @return True if the URL should be overridden, false otherwise.
     */

    fun shouldOverrideUrlLoading(uri: Uri): Boolean
}
