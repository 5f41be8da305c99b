/*
 * Opens an external link from a Uri or a string, returning a Boolean result.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.net.Uri

internal interface ExternalLinkHandler {

    fun open(uri: Uri): Boolean

    fun open(url: String): Boolean
}
