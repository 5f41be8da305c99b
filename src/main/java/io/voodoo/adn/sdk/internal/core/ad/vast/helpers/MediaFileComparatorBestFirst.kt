package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastMediaFile

/**
 * Sort (descending) order <br/>
 * the media file winning more of these criteria comes first:  <br/><br/>
 * area (deviation from the target area) <br/>
 * aspectRatio (deviation from the target aspect ratio) <br/>
 * file size
 *
 * @param targetFileSizeInMegabytes Double target file size
 * @param adDurationMillis Long? ad total duration in millis
 * @param targetWidthPx Int? the target width
 * @param targetHeightPx Int? the target height
 */
internal class MediaFileComparatorBestFirst(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long? = null,
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<VastMediaFile> {
    override fun compare(mf1: VastMediaFile, mf2: VastMediaFile): Int {
        val (scoreMf1, scoreMf2) = compareMediaFiles(
            mf1,
            mf2,
            targetFileSizeInMegabytes,
            adDurationMillis,
            targetWidthPx,
            targetHeightPx
        )
        // Swapped operands give a descending order: the media file with more criterion wins sorts
        // first.
        return scoreMf2.compareTo(scoreMf1)
    }
}
