/*
 * Ranks VAST resources, icons, companions and media files best first. Resources follow a fixed
 * kind order, and icons follow the order of their resource. Companions and media files are
 * compared by counting how many of three criteria each of the two candidates wins, and the
 * comparator classes built by the two factory functions put the higher count first. For each
 * criterion, both candidates get a signed deviation from a target, and commonCoefficientComparator
 * picks the winners. A criterion can therefore give a point to both candidates or to neither.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCompanion
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastIcon
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastMediaFile
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import kotlin.math.abs

/**
 * Reverses the natural order of cmpValue, so Static sorts before Html, and Html before IFrame.
 */
internal val VastResourceComparatorBestFirst: Comparator<VastResource> = Comparator { o1, o2 ->
    o2.cmpValue.compareTo(o1.cmpValue)
}

/**
 * An icon whose resource is Static precedes one whose resource is Html or IFrame.
 */
internal val IconComparatorBestFirst: Comparator<VastIcon> = Comparator { o1, o2 ->
    VastResourceComparatorBestFirst.compare(o1.resource, o2.resource)
}

/**
 * With null targets, the area and aspect ratio criteria give no points, so only the Static
 * resource check can separate two companions.
 */
internal fun getCompanionComparatorBestFirst(
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Comparator<VastCompanion> {
    return CompanionComparatorBestFirst(
        targetWidthPx,
        targetHeightPx
    )
}

/**
 * A null duration makes the file size criterion give no points. If the targets are null too, every
 * pair scores 0 to 0 and all media files tie.
 */
internal fun getMediaFileComparatorBestFirst(
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Comparator<VastMediaFile> {
    return MediaFileComparatorBestFirst(
        targetFileSizeInMegabytes,
        adDurationMillis,
        targetWidthPx,
        targetHeightPx
    )
}

/**
 * Counts for each companion how many criteria it wins.
 *
 * @return Pair<Int, Int> the number of wins of [c1] and of [c2]
 */
internal fun compareCompanions(
    c1: VastCompanion,
    c2: VastCompanion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null
): Pair<Int, Int> {
    var c1Score = 0
    var c2Score = 0
    // Each criterion adds a point to both, one or neither side, so scores range from 0 to 3 and
    // may tie. For example, two Static companions with equal deviations score 3 to 3.
    val countWins: (Pair<Boolean, Boolean>) -> Unit = { (c1Wins, c2Wins) ->
        if (c1Wins) c1Score++
        if (c2Wins) c2Score++
    }
    countWins(compareByArea(c1, c2, targetWidthPx, targetHeightPx))
    countWins(compareByAspectRatio(c1, c2, targetWidthPx, targetHeightPx))
    countWins(compareByAvailableVastResources(c1, c2))
    return c1Score to c2Score
}

/**
 * Counts for each media file how many criteria it wins.
 *
 * @return Pair<Int, Int> the number of wins of [mf1] and of [mf2]
 */
internal fun compareMediaFiles(
    mf1: VastMediaFile,
    mf2: VastMediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long? = null,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null
): Pair<Int, Int> {
    var mf1Score = 0
    var mf2Score = 0
    // Same counting as for companions, except that file size takes the place of the Static
    // resource criterion.
    val countWins: (Pair<Boolean, Boolean>) -> Unit = { (mf1Wins, mf2Wins) ->
        if (mf1Wins) mf1Score++
        if (mf2Wins) mf2Score++
    }
    countWins(compareByArea(mf1, mf2, targetWidthPx, targetHeightPx))
    countWins(compareByAspectRatio(mf1, mf2, targetWidthPx, targetHeightPx))
    countWins(compareByFileSize(mf1, mf2, targetFileSizeInMegabytes, adDurationMillis))
    return mf1Score to mf2Score
}

private fun compareByArea(
    c1: VastCompanion,
    c2: VastCompanion,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {

    val areaDeviationLeft = calculateAreaDeviation(
        creativeWidthPx = c1.widthPx,
        creativeHeightPx = c1.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    val areaDeviationRight = calculateAreaDeviation(
        creativeWidthPx = c2.widthPx,
        creativeHeightPx = c2.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    return commonCoefficientComparator(areaDeviationLeft, areaDeviationRight)
}

private fun compareByArea(
    mf1: VastMediaFile,
    mf2: VastMediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {

    val areaDeviationLeft = calculateAreaDeviation(
        creativeWidthPx = mf1.widthPx,
        creativeHeightPx = mf1.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    val areaDeviationRight = calculateAreaDeviation(
        creativeWidthPx = mf2.widthPx,
        creativeHeightPx = mf2.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    return commonCoefficientComparator(areaDeviationLeft, areaDeviationRight)
}

private fun compareByAspectRatio(
    c1: VastCompanion,
    c2: VastCompanion,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    val aspectRatioDeviationLeft = calculateAspectRatioDeviation(
        creativeWidthPx = c1.widthPx,
        creativeHeightPx = c1.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    val aspectRatioDeviationRight = calculateAspectRatioDeviation(
        creativeWidthPx = c2.widthPx,
        creativeHeightPx = c2.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    return commonCoefficientComparator(
        aspectRatioDeviationLeft,
        aspectRatioDeviationRight
    )
}

private fun compareByAspectRatio(
    mf1: VastMediaFile,
    mf2: VastMediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    val aspectRatioDeviationLeft = calculateAspectRatioDeviation(
        creativeWidthPx = mf1.widthPx,
        creativeHeightPx = mf1.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    val aspectRatioDeviationRight = calculateAspectRatioDeviation(
        creativeWidthPx = mf2.widthPx,
        creativeHeightPx = mf2.heightPx,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    return commonCoefficientComparator(
        aspectRatioDeviationLeft,
        aspectRatioDeviationRight
    )
}

private fun compareByAvailableVastResources(
    c1: VastCompanion,
    c2: VastCompanion
): Pair<Boolean, Boolean> {
    // A companion wins when any of its resources is Static, so both or neither can win.
    val isResourceAvailableForLeft =
        c1.resources.firstOrNull { resource -> resource is VastResource.Static } != null
    val isResourceAvailableForRight =
        c2.resources.firstOrNull { resource -> resource is VastResource.Static } != null
    return isResourceAvailableForLeft to isResourceAvailableForRight
}

private fun compareByFileSize(
    mf1: VastMediaFile,
    mf2: VastMediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?
): Pair<Boolean, Boolean> {
    val fileSizeDeviationLeft = calculateFileSizeDeviation(
        mediaFile = mf1,
        targetFileSizeInMegabytes = targetFileSizeInMegabytes,
        adDurationMillis = adDurationMillis
    )
    val fileSizeDeviationRight = calculateFileSizeDeviation(
        mediaFile = mf2,
        targetFileSizeInMegabytes = targetFileSizeInMegabytes,
        adDurationMillis = adDurationMillis
    )
    return commonCoefficientComparator(
        fileSizeDeviationLeft,
        fileSizeDeviationRight
    )
}

/**
 * Tells for each deviation whether it wins: the one closer to zero wins,
 * equal deviations both win, with equal magnitude the negative one wins
 * and a missing deviation never wins.
 *
 * @param mf1Coef Double?
 * @param mf2Coef Double?
 * @return Pair<Boolean, Boolean>
 */
private fun commonCoefficientComparator(
    mf1Coef: Double?,
    mf2Coef: Double?
): Pair<Boolean, Boolean> {
    return when {
        // If exactly one deviation is missing, only the other side wins. If both are missing,
        // neither side wins.
        mf1Coef == null || mf2Coef == null -> (mf1Coef != null) to (mf2Coef != null)
        mf1Coef == mf2Coef -> true to true
        // For example, deviations of -50.0 and 50.0 give the win only to the side with -50.0.
        abs(mf1Coef) == abs(mf2Coef) -> (mf1Coef < 0) to (mf2Coef < 0)
        abs(mf1Coef) < abs(mf2Coef) -> true to false
        else -> false to true
    }
}

private fun calculateAreaDeviation(
    creativeWidthPx: Int?,
    creativeHeightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Double? {
    // Any zero or missing dimension makes the result null, so this candidate cannot win the area
    // criterion.
    return if (creativeWidthPx != null && creativeWidthPx != 0
        && creativeHeightPx != null && creativeHeightPx != 0
        && targetWidthPx != null && targetWidthPx != 0
        && targetHeightPx != null && targetHeightPx != 0
    ) {
        // The multiplications are done in Double. For example, a 640x480 creative against a
        // 1280x720 target gives 307200 - 921600 = -614400.
        creativeWidthPx * creativeHeightPx.toDouble() - targetWidthPx * targetHeightPx.toDouble()
    } else null
}


private fun calculateAspectRatioDeviation(
    creativeWidthPx: Int?,
    creativeHeightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Double? {
    // Rejecting zero heights keeps the divisions below from dividing by zero, and a null result
    // means no win for this candidate.
    return if (creativeWidthPx != null && creativeWidthPx != 0
        && creativeHeightPx != null && creativeHeightPx != 0
        && targetWidthPx != null && targetWidthPx != 0
        && targetHeightPx != null && targetHeightPx != 0
    ) {
        // For example, a 1280x720 creative against a 640x480 target gives about 1.778 - 1.333 =
        // 0.444, so a wider creative gets a positive deviation.
        creativeWidthPx / creativeHeightPx.toDouble() -
                targetWidthPx / targetHeightPx.toDouble()
    } else null
}

private fun calculateFileSizeDeviation(
    mediaFile: VastMediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?
): Double? =
    calculateFileSizeInMegabytes(
        mediaFile = mediaFile,
        adDurationMillis = adDurationMillis
    )?.let {
        // The result is positive when the estimated size exceeds the target and negative when it
        // is smaller.
        it - targetFileSizeInMegabytes
    }

private fun calculateFileSizeInMegabytes(
    mediaFile: VastMediaFile,
    adDurationMillis: Long?
): Double? {
    // With no duration the result is null. Otherwise it is rate / 8192 * seconds; for example,
    // bitrate 2048 over 30000 ms gives 2048 / 8192 * 30 = 7.5.
    return adDurationMillis?.let {
        with(mediaFile) {
            // Uses bitrate when it is set. Otherwise it uses the mean of maxBitrate and
            // minBitrate, and if either of those is missing the size is null.
            bitrate?.toDouble() ?: if (maxBitrate != null && minBitrate != null) {
                (maxBitrate + minBitrate) / 2.0
            } else {
                null
            }
        }?.div(8192)
            ?.times(it / 1000.0) // milliseconds to seconds
    }
}

/**
 * A higher value means a preferred kind. The when must cover every VastResource subtype, so a new
 * subtype needs a branch here.
 */
private val VastResource.cmpValue: Int
    get() = when (this) {
        is VastResource.Static -> 3
        is VastResource.Html -> 2
        is VastResource.IFrame -> 1
    }
