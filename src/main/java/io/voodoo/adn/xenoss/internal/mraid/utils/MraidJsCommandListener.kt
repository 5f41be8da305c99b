package io.voodoo.adn.xenoss.internal.mraid.utils

/**
 * Gets every URL the MRAID creative navigates to: mraid:// commands and links.
 */
internal interface MraidJsCommandListener {
    fun handleMraidUrlLoading(url: String): Boolean
}
