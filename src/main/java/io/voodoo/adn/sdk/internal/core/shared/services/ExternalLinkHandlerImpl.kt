/*
 * Opens links through tryStartCustomTabs on the held Context, whose Boolean becomes the result.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.content.Context
import android.net.Uri
import io.voodoo.adn.sdk.internal.core.shared.utils.tryStartCustomTabs

internal class ExternalLinkHandlerImpl(private val context: Context) : ExternalLinkHandler {

    /**
     * A string that toUri can't parse yields false without any attempt to open it.
     */
    override fun open(url: String): Boolean = url.toUri()?.let { open(it) } ?: false

    override fun open(uri: Uri): Boolean = context.tryStartCustomTabs(uri)
}
