package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCompanion

/**
 * Sort (descending) order <br/>
 * the companion winning more of these criteria comes first:  <br/><br/>
 * area (deviation from the target area) <br/>
 * aspectRatio (deviation from the target aspect ratio) <br/>
 * available vast resources (->Static)
 *
 * @param targetWidthPx Int? the target width in pixel
 * @param targetHeightPx Int? the target height in pixel
 */
internal class CompanionComparatorBestFirst(
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<VastCompanion> {

    override fun compare(c1: VastCompanion, c2: VastCompanion): Int {
        val (score1, score2) = compareCompanions(c1, c2, targetWidthPx, targetHeightPx)
        // Swapped operands give a descending order: the companion with more criterion wins sorts
        // first.
        return score2.compareTo(score1)
    }
}
