package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

internal class SdkAnalyticsImpl(
    private val tracker: AnalyticsTracker
): SdkAnalytics {

    /**
     * Each method builds one event and hands it to the tracker, which sends it asynchronously, so
     * these calls return before any network work.
     */
    override fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adData: AdData?, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoaded(
                adPlacement = adPlacement,
                loadTime = loadStartTime.timeSince
            ).apply {
                // adData is set after construction, so a null adData still yields an event.
                this.adData = adData
            }
        )
    }

    override fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?) {
        tracker.trackEvent(
            TrackingEvent.AdShown(
                adPlacement = adPlacement
            ).apply {
                this.adData = adData
            }
        )
    }

    override fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adData: AdData?, assetType: AssetType, clickCoordinate: ClickCoordinate?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClick(
                adPlacement = adPlacement,
                assetType = assetType,
                clickCoordinate = clickCoordinate,
                fromShowTime = showStartTime.timeSince
            ).apply {
                this.adData = adData
            }
        )
    }

    override fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adData: AdData?, isSkipped: Boolean, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdTransition(
                adPlacement = adPlacement,
                isSkipped = isSkipped,
                fromShowTime = showStartTime.timeSince
            ).apply {
                this.adData = adData
            }
        )
    }

    override fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClose(
                adPlacement = adPlacement,
                fromShowTime = showStartTime.timeSince
            ).apply {
                this.adData = adData
            }
        )
    }

    /**
     * The error string is passed through as errorReason unchanged.
     */
    override fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoadError(
                adPlacement = adPlacement,
                loadTime = loadStartTime.timeSince,
                errorReason = error
            ).apply {
                this.adData = adData
            }
        )
    }

    override fun trackFullscreenAdShowError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, assetType: AssetType, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdShowError(
                adPlacement = adPlacement,
                assetType = assetType,
                fromShowTime = showStartTime.timeSince,
                errorReason = error
            ).apply {
                this.adData = adData
            }
        )
    }

    /**
     * Milliseconds from the given wall-clock start to now, or null when no start was recorded.
     * Example: a start of 1000 read at 1500 gives 500. A start later than the current clock gives
     * a negative value.
     */
    private val Long?.timeSince: Long?
        get() = this?.let {
            System.currentTimeMillis() - it
        }
}
