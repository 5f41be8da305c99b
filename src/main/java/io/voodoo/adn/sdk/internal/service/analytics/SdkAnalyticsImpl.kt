/*
 * Turns each SdkAnalytics call into a TrackingEvent and hands it to the AnalyticsTracker, which
 * sends it asynchronously. Elapsed times are computed here, at call time, from the start
 * timestamps supplied. The fullscreen methods attach ad data through setAdData. The AdAnalyticInfo
 * methods read their fields from the info and copy the bid's ids through the shared track helper.
 * Every event field is set before trackEvent, because the tracker reads the event later on an IO
 * coroutine.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdAnalyticInfo
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

internal class SdkAnalyticsImpl(
    private val tracker: AnalyticsTracker
): SdkAnalytics {

    /**
     * Loading time is measured at this call, so it covers the span from the load start up to now;
     * a null start gives a null loading time.
     */
    override fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adData: AdData?, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoaded(
                placement = adPlacement,
                loadingTime = loadStartTime.timeSince
            ).apply {
                setAdData(adData)
            }
        )
    }

    override fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?) {
        tracker.trackEvent(
            TrackingEvent.AdShown(
                placement = adPlacement
            ).apply {
                setAdData(adData)
            }
        )
    }

    override fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adData: AdData?, assetType: AssetType, clickCoordinate: ClickCoordinate?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClick(
                placement = adPlacement,
                assetType = assetType,
                clickCoordinate = clickCoordinate,
                timeSinceShown = showStartTime.timeSince
            ).apply {
                setAdData(adData)
            }
        )
    }

    override fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adData: AdData?, isSkipped: Boolean, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdTransition(
                placement = adPlacement,
                isSkipped = isSkipped,
                timeSinceShown = showStartTime.timeSince
            ).apply {
                setAdData(adData)
            }
        )
    }

    override fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClose(
                placement = adPlacement,
                timeSinceShown = showStartTime.timeSince
            ).apply {
                setAdData(adData)
            }
        )
    }

    /**
     * The error text is passed through exactly as given; unlike trackAdLoadError, there is no
     * fallback here.
     */
    override fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoadError(
                placement = adPlacement,
                loadingTime = loadStartTime.timeSince,
                error = error
            ).apply {
                setAdData(adData)
            }
        )
    }

    override fun trackFullscreenAdShowError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, assetType: AssetType, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdShowError(
                placement = adPlacement,
                assetType = assetType,
                timeSinceShown = showStartTime.timeSince,
                error = error
            ).apply {
                setAdData(adData)
            }
        )
    }

        /**
         * Works like trackFullscreenAdLoaded, but takes the placement and the load start from the
         * info instead of from separate arguments.
         */
        override fun trackAdLoaded(info: AdAnalyticInfo) =
        track(info, TrackingEvent.AdLoaded(info.placement, info.loadStarTime.timeSince))

    /**
     * A missing loadError falls back to the description of AdError.UNKNOWN_AD_ERROR.
     */
    override fun trackAdLoadError(info: AdAnalyticInfo) = track(
        info,
        TrackingEvent.AdLoadError(info.placement, info.loadStarTime.timeSince, info.loadError ?: AdError.UNKNOWN_AD_ERROR.desc)
    )

    override fun trackAdShown(info: AdAnalyticInfo) = track(info, TrackingEvent.AdShown(info.placement))

    /**
     * Unlike trackAdClick, this passes the asset and the asset error as the info holds them, with
     * no default.
     */
    override fun trackAdShowError(info: AdAnalyticInfo) = track(
        info,
        TrackingEvent.AdShowError(info.placement, info.asset, info.showStartTime.timeSince, info.assetError)
    )

    /**
     * A click with no recorded asset is reported as AD_CREATIVE_UNKNOWN, while the click
     * coordinate may stay null.
     */
    override fun trackAdClick(info: AdAnalyticInfo) = track(
        info,
        TrackingEvent.AdClick(
            info.placement,
            info.asset ?: AssetType.AD_CREATIVE_UNKNOWN,
            info.assetClickCoordinate,
            info.showStartTime.timeSince
        )
    )

    override fun trackAdClose(info: AdAnalyticInfo) =
        track(info, TrackingEvent.AdClose(info.placement, info.showStartTime.timeSince))

    // A transition the ad made on its own is not a skip.
    override fun trackAdTransition(info: AdAnalyticInfo) = track(
        info,
        TrackingEvent.AdTransition(info.placement, info.assetAutoTransition == false, info.showStartTime.timeSince)
    )

    // The end screen is the ad's last transition, which the ad makes on its own.
    override fun trackEndScreenShown(info: AdAnalyticInfo) = track(
        info,
        TrackingEvent.AdTransition(info.placement, false, info.showStartTime.timeSince)
    )

    /**
     * The bid's ids come from the ad the handler stored, when it has one.
     */
    private fun track(info: AdAnalyticInfo, event: TrackingEvent) {
        // If the info has no ad, no inner ad or no extras, the three bid fields are left untouched
        // on the event.
        info.ad?.ad?.extras?.let {
            event.bidId = it.bidId
            event.bidToken = it.bidToken
            event.bpeextra = it.bpeExtra
        }
        tracker.trackEvent(event)
    }

    /**
     * Gives the milliseconds from a start timestamp to now, or null when no start was recorded; a
     * start of 1000 read at 4500 gives 3500.
     */
    private val Long?.timeSince: Long?
        get() = this?.let {
            System.currentTimeMillis() - it
        }
}
