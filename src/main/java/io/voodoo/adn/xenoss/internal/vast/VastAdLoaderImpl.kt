/*
 * Turns VAST markup into a renderable Ad. invoke parses the markup and calls tryLoadRenderAd,
 * which recurses through wrapper documents. It accumulates each level's impression, error, linear,
 * video-click and companion trackers in an immutable WrapperTracking. At the inline level it picks
 * the best playable media file for the screen and connection, caches it, and then adds the best
 * companion and icon. Every failure goes through fail, which pings the error URLs gathered so far
 * with the VastError.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.CompanionComparatorBestFirst
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.IconComparatorBestFirst
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.MediaFileComparatorBestFirst
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastParser
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastResourceComparatorBestFirst
import io.voodoo.adn.sdk.internal.core.ad.vast.model.Vast
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAd
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAdChild
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCompanion
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCreative
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCreativeChild
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastIcon
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastImpression
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastLinear
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastTracking
import io.voodoo.adn.sdk.internal.core.ad.vast.model.toVastLoadFileError
import io.voodoo.adn.sdk.internal.core.ad.vast.model.toVastLoadWrapperError
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.ConnectionType
import io.voodoo.adn.xenoss.internal.utils.ScreenData
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.Icon
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.xenoss.internal.vast.render.LinearProgressTracking
import io.voodoo.adn.xenoss.internal.vast.render.LinearTracking

/**
 * Turns VAST markup into a renderable ad: parses it, follows wrappers (at most [MAX_WRAPPER_DEPTH]),
 * keeps the trackers of every level, picks the best playable media file for the screen and the
 * connection and caches it, then picks the best companion and icon. Error trackers are pinged with the
 * VAST error code on failure.
 */
internal class VastAdLoaderImpl(
    private val vastParser: VastParser,
    private val adCreativeDownloader: AdCreativeRepository,
    private val vastTracker: VastTracker,
    private val connectionStatusService: ConnectionStatusService,
    val screenService: ScreenService,
) : VastAdLoader {

    /**
     * Trackers collected from the wrappers above the ad being loaded.
     */
    private class WrapperTracking(
        val impressions: List<String> = emptyList(),
        val errors: List<String> = emptyList(),
        val linearEvents: List<VastTracking> = emptyList(),
        val videoClicks: List<String> = emptyList(),
        val companionClicks: List<String> = emptyList(),
        val companionViews: List<String> = emptyList(),
    )

    /**
     * A parse failure is returned without pinging anything, because no error URL is known yet. The
     * size target and the screen data are computed once and reused at every wrapper level.
     */
    override suspend fun invoke(adm: String): Result<Ad, VastError> {
        return when (val parsed = vastParser(adm)) {
            is Result.Success -> tryLoadRenderAd(
                vast = parsed.value,
                depth = 0,
                parentTracking = WrapperTracking(),
                targetLinearFileSizeInMegabytes = calculateTargetLinearFileSizeInMegabytes(),
                screenData = screenService(),
            )
            is Result.Failure -> Result.Failure(parsed.value)
        }
    }

    /**
     * The file size a video may have on the current connection, in megabytes.
     */
    fun calculateTargetLinearFileSizeInMegabytes(): Double =
        when (connectionStatusService.currentConnectionInfo()?.type) {
            // For example, a 4G connection allows 15.0 MB, and a null connection info or any
            // unlisted type gives 10.0.
            ConnectionType.WIFI, ConnectionType.Ethernet -> 25.0
            ConnectionType.Mobile5g, ConnectionType.Mobile4g -> 15.0
            ConnectionType.Mobile3g -> 5.0
            ConnectionType.Mobile2g -> 2.0
            else -> 10.0
        }

    private suspend fun tryLoadRenderAd(
        vast: Vast,
        depth: Int,
        parentTracking: WrapperTracking,
        targetLinearFileSizeInMegabytes: Double,
        screenData: ScreenData,
    ): Result<Ad, VastError> {
        // The ads are ordered by the comparator and the first one is kept. With no ads, a wrapped
        // document fails as VastWrapperNoAdsError and a top-level one fails as
        // VastLinearNoCreativeError, pinging the parent error URLs plus this document's errorUrl.
        val vastAd = vast.ads.sortedWith(VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure<VastAd>()).firstOrNull()
            ?: return fail(
                if (depth > 0) VastError.VastWrapperNoAdsError else VastError.VastLinearNoCreativeError,
                parentTracking.errors + listOfNotNull(vast.errorUrl)
            )
        return when (val child = vastAd.child) {
            is VastAdChild.Wrapper -> {
                val wrapper = child.wrapper
                // This wrapper's trackers are added before the next document is fetched, so a
                // failure deeper down also pings this wrapper's error URLs.
                val tracking = parentTracking.plus(wrapper.impressions, wrapper.errorUrls, wrapper.creatives)
                val tagUri = wrapper.adTagUri
                when {
                    // Depth 0 is the first document. A wrapper at depth 5 fails because 6 > 5, so
                    // at most five wrappers are followed and the document at depth 5 must be
                    // inline.
                    depth + 1 > MAX_WRAPPER_DEPTH -> fail(VastError.VastWrapperLimitError, tracking.errors)
                    tagUri.isNullOrEmpty() -> fail(VastError.VastWrapperError, tracking.errors)
                    else -> when (val content = adCreativeDownloader.loadCreativeContent(tagUri)) {
                        is Result.Failure -> fail(content.value.toVastLoadWrapperError(), tracking.errors)
                        is Result.Success -> when (val next = vastParser(content.value)) {
                            is Result.Failure -> fail(VastError.VastXmlParsingError, tracking.errors)
                            is Result.Success -> tryLoadRenderAd(
                                next.value, depth + 1, tracking, targetLinearFileSizeInMegabytes, screenData
                            )
                        }
                    }
                }
            }

            is VastAdChild.InLine -> {
                val inline = child.inline
                val tracking = parentTracking.plus(inline.impressions, inline.errorUrls, inline.creatives)
                // Only the first linear creative is used.
                val linear = inline.creatives.firstNotNullOfOrNull { (it.child as? VastCreativeChild.Linear)?.linear }
                    ?: return fail(VastError.VastLinearNoCreativeError, tracking.errors)
                // A file with no type is kept. Otherwise its lowercased type must be in
                // PLAYABLE_TYPES. The comparator ranks the remaining files by the size target,
                // duration and screen size.
                val mediaFile = linear.mediaFiles
                    .filter { it.type == null || it.type.lowercase() in PLAYABLE_TYPES }
                    .sortedWith(
                        MediaFileComparatorBestFirst(
                            targetLinearFileSizeInMegabytes, linear.durationMillis, screenData.width, screenData.height
                        )
                    ).firstOrNull()
                    ?: return fail(VastError.VastLinearNotSupportedMediaError, tracking.errors)
                // Reuses a cached file or downloads it. A failure maps to the VAST file error and
                // aborts the load.
                val file = when (val download = adCreativeDownloader.getOrLoadCreativeFile(mediaFile.url)) {
                    is Result.Success -> download.value
                    is Result.Failure -> return fail(download.value.toVastLoadFileError(), tracking.errors)
                }
                // Companions from all creatives are pooled so that the single best one can be
                // chosen.
                val companions = inline.creatives.flatMap {
                    (it.child as? VastCreativeChild.Companions)?.companions.orEmpty()
                }
                // The companion receives parentTracking, not tracking. The inline level's own
                // companion trackers would otherwise come from all its companions, while
                // tryPrepareRenderCompanion adds only those of the companion it chooses.
                Result.Success(
                    Ad(
                        linear = Linear(
                            localMediaResource = file,
                            networkMediaResource = mediaFile.url,
                            clickThroughUrl = linear.videoClicks?.clickThroughUrl,
                            tracking = linearTracking(tracking, linear),
                            icon = tryPrepareRenderIcon(linear.icons),
                        ),
                        companion = tryPrepareRenderCompanion(companions, screenData, parentTracking),
                        impressionTracking = tracking.impressions,
                        errorTracking = tracking.errors,
                    )
                )
            }
        }
    }

    /**
     * Error trackers are pinged only when there is at least one URL. The returned failure carries
     * the same error either way.
     */
    private fun fail(error: VastError, errorUrls: List<String>): Result<Ad, VastError> {
        if (errorUrls.isNotEmpty()) vastTracker.track(errorUrls, error)
        return Result.Failure(error)
    }

    /**
     * Builds a new WrapperTracking with this level's trackers appended after the parent's, so the
     * outer levels come first in every list.
     */
    private fun WrapperTracking.plus(
        impressions: List<VastImpression>,
        errors: List<String>,
        creatives: List<VastCreative>,
    ): WrapperTracking {
        val linears = creatives.mapNotNull { (it.child as? VastCreativeChild.Linear)?.linear }
        val companions = creatives.flatMap { (it.child as? VastCreativeChild.Companions)?.companions.orEmpty() }
        return WrapperTracking(
            impressions = this.impressions + impressions.map { it.impressionUrl },
            errors = this.errors + errors,
            linearEvents = linearEvents + linears.flatMap { it.trackingList },
            videoClicks = videoClicks + linears.flatMap { it.videoClicks?.clickTrackingUrls.orEmpty() },
            // Companion trackers of wrappers apply to whichever companion is shown.
            companionClicks = companionClicks + companions.flatMap { it.clicks?.clickTrackingUrls.orEmpty() },
            companionViews = companionViews + companions.flatMap { c -> c.creativeViewTrackingList.map { it.url } },
        )
    }

    private fun linearTracking(tracking: WrapperTracking, linear: VastLinear): LinearTracking {
        // The inline level's own linear trackers are already in tracking.linearEvents.
        val events = tracking.linearEvents
        // Collects the URLs of one event name. For example, two "start" entries give two start
        // URLs.
        fun urls(event: String) = events.filter { it.event == event }.map { it.url }
        return LinearTracking(
            click = tracking.videoClicks,
            creativeView = urls("creativeView"),
            start = urls("start"),
            firstQuartile = urls("firstQuartile"),
            midpoint = urls("midpoint"),
            thirdQuartile = urls("thirdQuartile"),
            complete = urls("complete"),
            mute = urls("mute"),
            unMute = urls("unmute"),
            pause = urls("pause"),
            resume = urls("resume"),
            rewind = urls("rewind"),
            skip = urls("skip"),
            closeLinear = urls("closeLinear") + urls("close"),
            progress = events.filter { it.event == "progress" && it.offset != null }
                .map { LinearProgressTracking(it.url, it.offset!!) },
        )
    }

    private fun tryPrepareRenderCompanion(
        companions: List<VastCompanion>,
        screenData: ScreenData,
        tracking: WrapperTracking,
    ): io.voodoo.adn.xenoss.internal.vast.render.Companion? {
        // Companions without resources are excluded, so first() on the chosen companion's
        // resources cannot throw.
        val companion = companions.filter { it.resources.isNotEmpty() }
            .sortedWith(CompanionComparatorBestFirst(screenData.width, screenData.height))
            .firstOrNull() ?: return null
        val resource = companion.resources.sortedWith(VastResourceComparatorBestFirst).first()
        return io.voodoo.adn.xenoss.internal.vast.render.Companion(
            resource = resource,
            clickThroughUrl = companion.clicks?.clickThroughUrl,
            clickTracking = tracking.companionClicks + companion.clicks?.clickTrackingUrls.orEmpty(),
            creativeViewTracking = tracking.companionViews + companion.creativeViewTrackingList.map { it.url },
        )
    }

    /**
     * The comparator's first icon is used, and null is returned when there are no icons.
     */
    private fun tryPrepareRenderIcon(icons: List<VastIcon>): Icon? {
        val icon = icons.sortedWith(IconComparatorBestFirst).firstOrNull() ?: return null
        return Icon(
            resource = icon.resource,
            clickThroughUrl = icon.clicks?.clickThroughUrl,
            clickTracking = icon.clicks?.clickTrackingUrls,
            viewTracking = icon.viewTrackingUrlList,
        )
    }

    companion object {
        /**
         * Limits the number of wrapper documents followed to five.
         */
        const val MAX_WRAPPER_DEPTH = 5
        /**
         * The comparison is made against the lowercased media type.
         */
        private val PLAYABLE_TYPES = setOf("video/mp4", "video/3gpp", "video/webm", "video/x-matroska")
    }
}
