/*
 * Drives one fullscreen ad through loading, showing and closing, and passes its events to the app
 * listener and to analytics. load checks initialisation and request validity, moves the atomic
 * state to LOADING and hands the request to RequestAdController, which answers through
 * onRequestAdSuccess or onRequestAdFailed. On success, composite and web-stream ads get a
 * newer-engine renderer, while VAST markup goes to FullscreenAd; either one is loaded with
 * LOAD_TIMEOUT. Both renderers report back through the callbacks here, which set the state, notify
 * the app, track analytics and free the renderer on errors or close.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.composite.CompositeFullscreenAd
import io.voodoo.adn.sdk.internal.core.fullscreen.webstream.WebStreamFullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.analyticsInstance
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.internal.service.utils.Constants.LOAD_TIMEOUT
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import java.util.concurrent.atomic.AtomicReference

/**
 * adState gates every entry point: a load starts only from NOT_LOADED or CLOSED, and a show only
 * from LOADED.
 */
internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer = SdkInitializer
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {

    /**
     * Kept so that analytics and rendering options can describe the served ad; destroyAd clears
     * it.
     */
    private var adData: AdData? = null
    private val analytics: SdkAnalyticsImpl by lazy { analyticsInstance() }

    /**
     * Set only on the VAST path, because onRequestAdSuccess returns early whenever newerAd was
     * created.
     */
    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null

    // The composite and web stream ads, which the newer engine renders.
    private var newerAd: io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd? = null

    private var listener: AdnFullscreenAdListener? = null
    /**
     * Atomic, so the compareAndSet calls in load and show let only one caller start a load or a
     * show.
     */
    private val adState = AtomicReference<AdState>(AdState.NOT_LOADED)
    /**
     * Both start times feed analytics durations and stay null until load or show is first called.
     */
    private var loadStartTime: Long? = null
    private var showStartTime: Long? = null

    override fun setListener(adListener: AdnAdListener?) {
        // Passing a non-null listener of any other type throws ClassCastException; null clears the
        // listener.
        listener = adListener as AdnFullscreenAdListener?
    }

    /**
     * Only a closed ad counts as expired; a failed load or failed show returns to NOT_LOADED
     * instead.
     */
    override fun isExpired(): Boolean {
        return adState.get() == AdState.CLOSED
    }

    override fun canShow(): Boolean {
        return adState.get() == AdState.LOADED
    }

    override fun load(request: AdnAdRequest) {
        // Recorded before any check, so error analytics measure from this call even when the load
        // is rejected.
        loadStartTime = System.currentTimeMillis()

        when {
            // The checks run in order, so an uninitialised SDK is reported before the request is
            // even inspected.
            !sdkInitializer.isInitialized() -> onLoadError(AdError.SDK_NOT_INIT)
            // An invalid request is rejected only when no ad is loading, loaded or shown;
            // otherwise the call falls to the next branch and is ignored there.
            !request.isValid() && (adState.get() == AdState.NOT_LOADED || adState.get() == AdState.CLOSED) ->
                onLoadError(AdError.EMPTY_RESPONSE)
            // A repeated load while the state is LOADING, LOADED or SHOWN matches neither
            // compareAndSet and does nothing.
            adState.compareAndSet(AdState.NOT_LOADED, AdState.LOADING) ||
                    adState.compareAndSet(AdState.CLOSED, AdState.LOADING) -> {
                // The controller reports back through onRequestAdSuccess or onRequestAdFailed,
                // both defined here.
                RequestAdController(this@FullscreenAdImpl).execute(request)
            }
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        adData = data
        // VAST maps to null, so the older FullscreenAd below handles it.
        newerAd = when (data.adType) {
            AdType.COMPOSITE -> CompositeFullscreenAd(activity, data.toAdInfo(adPlacement), newerAdListener)
            AdType.WEB_STREAM -> WebStreamFullscreenAd(activity, data.toAdInfo(adPlacement), newerAdListener)
            AdType.VAST -> null
        }
        newerAd?.let {
            it.load(LOAD_TIMEOUT)
            // Returning here keeps a newer-engine ad from also creating a FullscreenAd.
            return
        }
        // The result is nullable, and load runs only when a FullscreenAd was actually built from
        // the creative type and markup.
        fullScreenAd = FullscreenAd(
            activity,
            data.creativeType,
            data.adm,
            this@FullscreenAdImpl
        )?.also {
            it.load(LOAD_TIMEOUT)
        }
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    override fun show() {
        showStartTime = System.currentTimeMillis()
        // Only the first show after a successful load goes ahead; a show before loading or a
        // second show does nothing, though showStartTime is still overwritten.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWN)) {
            // Only one renderer is set, so only that one shows; the older one also needs rendering
            // options built from the placement and layout config.
            fullScreenAd?.show(
                fullscreenRenderingOptions(adPlacement, adData?.layoutConfig, adData?.toAdInfo(adPlacement))
            )
            newerAd?.show()
        }
    }

    override fun destroy() {
        destroyAd()
    }

    private fun destroyAd() {
        // Each caller tracks analytics before calling this, while adData is still set.
        fullScreenAd?.destroy()
        fullScreenAd = null
        newerAd?.destroy()
        newerAd = null
        adData = null
    }

    override fun onLoad() {
        // The state is set before notifying, so canShow already returns true inside onAdLoaded.
        adState.set(AdState.LOADED)
        listener?.onAdLoaded(this)

        analytics.trackFullscreenAdLoaded(adPlacement, adData, loadStartTime)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    private fun onLoadError(adError: AdError, errorDetail: String? = null) {
        // Resetting to NOT_LOADED lets a new load start; the renderer is freed last, after
        // tracking.
        adState.set(AdState.NOT_LOADED)
        listener?.onAdLoadFailed(this, adError.toAdnAdError())

        if (adError != AdError.SDK_NOT_INIT) {
            // SDK_NOT_INIT reaches the listener but is not tracked. A non-empty detail text
            // replaces the error's own description; for example, a null message from
            // onLoadError(String?) records the description of LOAD_AD_ERROR.
            analytics.trackFullscreenAdLoadError(
                adPlacement,
                adData,
                if (errorDetail.isNullOrEmpty()) adError.desc else errorDetail,
                loadStartTime
            )
        }

        destroyAd()
    }

    /**
     * This is the renderers' failure entry, and any message is mapped onto LOAD_AD_ERROR.
     */
    override fun onLoadError(message: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, message)
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    /**
     * Asset show errors are only tracked; the state, the listener and the renderer stay as they
     * are.
     */
    override fun onShowError(assetType: AssetType, message: String?) {
        analytics.trackFullscreenAdShowError(
            adPlacement,
            adData,
            if (message.isNullOrEmpty()) AdError.UNKNOWN_AD_ERROR.desc else message,
            assetType,
            showStartTime
        )
    }

    /**
     * Analytics records the ad as shown at impression, not in onShow.
     */
    override fun onImpression() {
        listener?.onAdImpression(this)
        analytics.trackFullscreenAdShown(adPlacement, adData)
    }

    override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) {
        listener?.onAdClicked(this)
        analytics.trackFullscreenAdClick(
            adPlacement,
            adData,
            assetType,
            clickCoordinate,
            showStartTime
        )
    }

    override fun onComplete() {
        onAdTransition(false)
    }

    override fun onHide() {
        // CLOSED makes isExpired return true and lets this same object load again.
        adState.set(AdState.CLOSED)
        listener?.onAdClosed(this)

        analytics.trackFullscreenAdClose(
            adPlacement,
            adData,
            showStartTime
        )
        destroyAd()
    }

    override fun onSkip() {
        onAdTransition(true)
    }

    // The end screen is the ad's last transition, which it makes on its own.
    override fun onEndScreenShown() {
        analytics.trackFullscreenAdTransition(adPlacement, adData, false, showStartTime)
    }

    // Rewarded placements grant the reward whether the ad was completed or skipped
    private fun onAdTransition(isSkipped: Boolean) {
        // Non-rewarded placements only track the transition.
        if (adPlacement == AdnAdPlacement.REWARDED) {
            listener?.onAdRewarded(this)
        }
        analytics.trackFullscreenAdTransition(
            adPlacement,
            adData,
            isSkipped,
            showStartTime
        )
    }

    /**
     * The newer engine's ads report here as the others do, and also tell when the reward is earned
     * (rewarded placement only), when they move on to their next creative and when showing fails.
     */
    private val newerAdListener = object : io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd.Listener {
        // These forward to the same handlers the older renderer calls, so both engines share one
        // state flow.
        override fun onLoad() = this@FullscreenAdImpl.onLoad()
        override fun onLoadError(message: String?) = this@FullscreenAdImpl.onLoadError(message)
        override fun onLoadTimeout() = this@FullscreenAdImpl.onLoadTimeout()
        override fun onShow() = this@FullscreenAdImpl.onShow()
        override fun onImpression() = this@FullscreenAdImpl.onImpression()
        override fun onHide() = this@FullscreenAdImpl.onHide()
        override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) =
            this@FullscreenAdImpl.onClick(assetType, clickCoordinate)
        override fun onShowAssetError(assetType: AssetType, message: String?) =
            this@FullscreenAdImpl.onShowError(assetType, message)

        override fun onShowError() {
            // Unlike asset errors, a failed show resets the state to NOT_LOADED and frees the ad,
            // so it can be loaded again.
            adState.set(AdState.NOT_LOADED)
            listener?.onAdShowFailed(this@FullscreenAdImpl, AdnAdError.INTERNAL_ERROR)
            destroyAd()
        }

        override fun onAdRewarded() {
            // The placement is checked here as well, so a non-rewarded placement never gets
            // onAdRewarded.
            if (adPlacement == AdnAdPlacement.REWARDED) {
                listener?.onAdRewarded(this@FullscreenAdImpl)
            }
        }

        // A manual transition counts as skipped: autoTransition true is tracked with isSkipped
        // false.
        override fun onAdTransition(autoTransition: Boolean, assetRenderState: RenderState) =
            analytics.trackFullscreenAdTransition(adPlacement, adData, !autoTransition, showStartTime)

        // The render state is dropped, and the end screen is tracked as a non-skipped transition.
        override fun onEndScreenShown(assetRenderState: RenderState) = this@FullscreenAdImpl.onEndScreenShown()
    }
}
