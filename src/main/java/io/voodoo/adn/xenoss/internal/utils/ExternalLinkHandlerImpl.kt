/*
 * Opens links through the Context Custom Tab helper. A string is parsed first, and one that yields
 * no Uri returns false without launching anything.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.Uri

internal class ExternalLinkHandlerImpl(
    private val context: Context,
) : ExternalLinkHandler {

    override fun open(url: String): Boolean {
        val uri = url.toUri() ?: return false
        return open(uri)
    }

    override fun open(uri: Uri): Boolean {
        return context.tryStartCustomTabs(uri)
    }
}
