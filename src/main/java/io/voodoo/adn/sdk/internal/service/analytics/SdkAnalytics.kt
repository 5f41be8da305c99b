/*
 * Declares the analytics calls made at each stage of an ad's life: load, show, click, transition,
 * close and the two error kinds. One group takes the placement, the ad data and the start times as
 * separate arguments. The other group takes a single AdAnalyticInfo that holds them.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdAnalyticInfo
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate

internal interface SdkAnalytics {
    /**
     * Start-time arguments are nullable; the implementation turns them into elapsed milliseconds,
     * or into null when no start is given.
     */
    fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adData: AdData?, loadStartTime: Long?)
    fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?)
    fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adData: AdData?, assetType: AssetType, clickCoordinate: ClickCoordinate?, showStartTime: Long?)
    fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adData: AdData?, isSkipped: Boolean, showStartTime: Long?)
    fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?)
    fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, loadStartTime: Long?)
    fun trackFullscreenAdShowError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, assetType: AssetType, showStartTime: Long?)

    // The newer ad handlers (native, composite, web stream) report through these, with what they
    // gathered in their AdAnalyticInfo.
    fun trackAdLoaded(info: AdAnalyticInfo)
    fun trackAdLoadError(info: AdAnalyticInfo)
    fun trackAdShown(info: AdAnalyticInfo)
    fun trackAdShowError(info: AdAnalyticInfo)
    fun trackAdClick(info: AdAnalyticInfo)
    fun trackAdClose(info: AdAnalyticInfo)
    fun trackAdTransition(info: AdAnalyticInfo)
    /**
     * The implementation has no event of its own for the end screen and reports it as a
     * non-skipped transition.
     */
    fun trackEndScreenShown(info: AdAnalyticInfo)
}
