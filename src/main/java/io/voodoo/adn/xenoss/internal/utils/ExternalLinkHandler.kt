/*
 * Contract for opening a link outside the app from either a string or a parsed Uri, with the
 * Boolean reporting whether an opener was launched.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.net.Uri

interface ExternalLinkHandler {
    fun open(url: String) : Boolean
    fun open(uri: Uri) : Boolean
}
