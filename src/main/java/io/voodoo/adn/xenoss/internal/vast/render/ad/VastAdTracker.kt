package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError

/**
 * Responsible for the tracking per ad.
 * Triggers impression, close or error tracking; impression and close urls are dropped once tracked.
 */
internal class VastAdTracker(
    private var impressions: List<String>?,
    private var close: List<String>?,
    private val errors: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {

    /**
     * Returns true only on the first call with impression urls; the list is then cleared, so a
     * null list always returns false.
     */
    fun trackImpression(): Boolean {
        impressions?.let {
            vastTracker.track(it)
            impressions = null
            return true
        }
        return false
    }

    /**
     * Close is tracked at most once; later calls do nothing.
     */
    fun trackClose() {
        close?.let {
            vastTracker.track(it)
            close = null
        }
    }

    /**
     * Errors are not cleared, so every call tracks the error urls again.
     */
    fun trackError(error: VastError? = null) {
        errors?.let { vastTracker.track(it, error) }
    }
}
