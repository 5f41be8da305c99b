/*
 * Pairs a tracking URL with the playback percentage at which it fires.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

internal class PercentageProgressTracker(
    val url: String,
    val percents: Int,
)
