/*
 * Sends an ad icon's click and view tracking URLs through a VastTracker, passing the current
 * playhead position and the media asset URI with each request.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker

// Click and view trackers fire at most once; each list is dropped after use.
internal class IconVastTracker(
    private var click: List<String>?,
    private var view: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {
    fun trackClick(contentPlayHead: Int? = null, assetUri: String? = null) {
        click?.let {
            // The second argument is always null from both methods.
            vastTracker.track(it, null, contentPlayHead, assetUri)
            // Clearing the list makes any later click return at the null check without tracking.
            click = null
        }
    }

    fun trackView(contentPlayHead: Int? = null, assetUri: String? = null) {
        view?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
            view = null
        }
    }
}
