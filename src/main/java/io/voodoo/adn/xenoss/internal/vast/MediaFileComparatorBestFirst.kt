/*
 * Ranks VAST media files best-first by delegating to compareMediaFiles with a target file size in
 * megabytes, plus an optional ad duration and target pixel size.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.MediaFile

internal class MediaFileComparatorBestFirst(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long? = null,
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
) : Comparator<MediaFile> {
    /**
     * A larger first value in the returned pair sorts mf1 earlier.
     */
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int =
        compareMediaFiles(
            mf1, mf2,
            targetFileSizeInMegabytes,
            adDurationMillis,
            targetWidthPx, targetHeightPx
        ).run { second.compareTo(first) }

}
