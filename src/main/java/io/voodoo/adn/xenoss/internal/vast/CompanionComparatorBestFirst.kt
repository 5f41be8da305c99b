/*
 * Ranks VAST companions best-first by delegating to compareCompanions, with an optional target
 * width and height in pixels.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.Companion

internal class CompanionComparatorBestFirst(
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<Companion> {
    /**
     * Comparing the pair's second value to its first sorts the companion whose first value is
     * larger earlier.
     */
    override fun compare(c1: Companion, c2: Companion): Int =
        compareCompanions(
            c1, c2,
            targetWidthPx, targetHeightPx
        ).run { second.compareTo(first) }
}
