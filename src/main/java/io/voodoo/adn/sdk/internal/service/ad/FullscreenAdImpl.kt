package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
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

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer = SdkInitializer
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {

    private var adData: AdData? = null
    private val analytics: SdkAnalyticsImpl by lazy { analyticsInstance() }

    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null

    private var listener: AdnFullscreenAdListener? = null
    private val adState = AtomicReference<AdState>(AdState.NOT_LOADED)
    private var loadStartTime: Long? = null
    private var showStartTime: Long? = null

    override fun setListener(adListener: AdnAdListener?) {
        listener = adListener as AdnFullscreenAdListener?
    }

    override fun isExpired(): Boolean {
        return adState.get() == AdState.CLOSED
    }

    override fun canShow(): Boolean {
        return adState.get() == AdState.LOADED
    }

    override fun load(request: AdnAdRequest) {
        loadStartTime = System.currentTimeMillis()

        when {
            !sdkInitializer.isInitialized() -> onLoadError(AdError.SDK_NOT_INIT)
            !request.isValid() -> onLoadError(AdError.EMPTY_RESPONSE)
            adState.compareAndSet(AdState.NOT_LOADED, AdState.LOADING) ||
                    adState.compareAndSet(AdState.CLOSED, AdState.LOADING) -> {
                RequestAdController(this@FullscreenAdImpl).execute(request)
            }
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        adData = data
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
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWN)) {
            fullScreenAd?.show(
                fullscreenRenderingOptions(adPlacement, adData?.layoutConfig)
            )
        }
    }

    override fun destroy() {
        destroyAd()
    }

    private fun destroyAd() {
        fullScreenAd?.destroy()
        fullScreenAd = null
        adData = null
    }

    override fun onLoad() {
        adState.set(AdState.LOADED)
        listener?.onAdLoaded(this)

        analytics.trackFullscreenAdLoaded(adPlacement, adData, loadStartTime)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    private fun onLoadError(adError: AdError, errorDetail: String? = null) {
        adState.set(AdState.NOT_LOADED)
        listener?.onAdLoadFailed(this, adError.toAdnAdError())

        if (adError != AdError.SDK_NOT_INIT) {
            analytics.trackFullscreenAdLoadError(
                adPlacement,
                adData,
                if (errorDetail.isNullOrEmpty()) adError.desc else errorDetail,
                loadStartTime
            )
        }

        destroyAd()
    }

    override fun onLoadError(message: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, message)
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    override fun onShowError(assetType: AssetType, message: String?) {
        analytics.trackFullscreenAdShowError(
            adPlacement,
            adData,
            if (message.isNullOrEmpty()) AdError.UNKNOWN_AD_ERROR.desc else message,
            assetType,
            showStartTime
        )
    }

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

    // Rewarded placements grant the reward whether the ad was completed or skipped
    private fun onAdTransition(isSkipped: Boolean) {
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
}
