/*
 * Sends ad-level VAST tracking URLs. Impression and close lists are nulled after their first send,
 * so each goes out at most once, while error URLs are sent on every call with the given error. The
 * from function takes close URLs from the linear creative's closeLinear list.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel

internal class VastAdTracker(
    private var impressions: List<String>?,
    private var close: List<String>?,
    private val errors: List<String>?,
    private val vastTracker: VastTracker = VastTracker(),
) {

    /**
     * Returns true only for the call that actually sent impressions; false when the list was null
     * or already sent.
     */
    fun trackImpression(): Boolean {
        return impressions?.let {
            vastTracker.track(it)
            impressions = null
            true
        } ?: false
    }

    fun trackClose() {
        close?.let {
            vastTracker.track(it)
            close = null
        }
    }

    fun trackError(error: VastError? = null) {
        errors?.let {
            vastTracker.track(it, error)
        }
    }

    internal companion object {
        fun from(ad: VastAdModel): VastAdTracker {
            return VastAdTracker(
                impressions = ad.impressionTracking,
                close = ad.linear.tracking.closeLinear,
                errors = ad.errorTracking,
            )
        }

    }
}
