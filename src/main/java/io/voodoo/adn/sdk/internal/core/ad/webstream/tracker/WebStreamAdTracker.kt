/*
 * Contract for firing a list of tracking URLs, returning a Boolean result.
 */
package io.voodoo.adn.sdk.internal.core.ad.webstream.tracker

internal interface WebStreamAdTracker {

    fun track(
        urls: List<String>,
    ): Boolean
}
