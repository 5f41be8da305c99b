/*
 * Sends a companion's click and creative-view tracking URL lists through a VastTracker at most
 * once each, by nulling each list after it is sent.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker

class CompanionVastTracker internal constructor(
    private var clickTracking: List<String>?,
    private var creativeViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {

    companion object {
        /**
         * Copies both URL lists from the companion and uses a default VastTracker.
         */
        fun from(companion: io.voodoo.adn.xenoss.internal.vast.render.Companion): CompanionVastTracker =
            CompanionVastTracker(
                clickTracking = companion.clickTracking,
                creativeViewTracking = companion.creativeViewTracking
            )
    }

    /**
     * Drops pending click URLs, so a later trackClick sends nothing.
     */
    fun clearClickTracking() {
        clickTracking = null
    }

    fun trackClick() {
        clickTracking?.let {
            vastTracker.track(it)
            clickTracking = null
        }
    }

    fun trackCreativeView() {
        creativeViewTracking?.let {
            vastTracker.track(it)
            creativeViewTracking = null
        }
    }

}
