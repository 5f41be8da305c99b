package com.mibefen.sdk.configuration.model.adnetworks

/**
 * Poller timing: initial delay, max duration (ms) and the delay multiplier.
 */
data class RefDynamicPollerConfigAdNetworksDetails(
    @JvmField var initialDelay: Long = 100,
    @JvmField var maxDuration: Long = 5_000,
    @JvmField var multiplier: Int = 2,
    @JvmField var md: Int = 0
) {
    fun getMd(): Int = md
}
