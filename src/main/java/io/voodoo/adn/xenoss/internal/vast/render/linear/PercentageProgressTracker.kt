/*
 * Pairs a tracking URL with the playback percentage that triggers it.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

internal class PercentageProgressTracker(
    val url: String,
    val percents: Int,
)
