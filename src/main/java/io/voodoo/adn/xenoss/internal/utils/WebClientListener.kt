/*
 * Defines the callbacks a web client reports to: load started, load succeeded and load error, plus
 * a choice about overriding a URL.
 */
package io.voodoo.adn.xenoss.internal.utils

internal interface WebClientListener {

    fun onLoadStarted()

    fun onLoadSuccess()

    fun shouldOverrideUrlLoading(url: String): Boolean

    fun onLoadError(error: String?)
}
