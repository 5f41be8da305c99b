/*
 * Implements the full-screen ad format on top of AbstractAdHandler. Once the ad data arrives, it
 * creates a FullscreenAd with a load timeout and listens to its callbacks. Those callbacks set the
 * shared state to LOADED, forward lifecycle events to the app listener and record analytics. show
 * runs only from LOADED and switches to SHOWING. Closing, a show failure and a load failure each
 * end in destroy, which resets the state and releases the FullscreenAd.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.service.constants.Constants
import io.voodoo.adn.sdk.internal.service.injector.SdkInjector
import io.voodoo.adn.sdk.internal.service.injector.sdkInjectorInstance
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.internal.service.manager.sdkInitializerInstance
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener

internal class FullscreenAdHandler(
    activity: Activity,
    adPlacement: AdnAdPlacement,
    sdkInitializer: SdkInitializer = sdkInitializerInstance(),
    sdkInjector: SdkInjector = sdkInjectorInstance(),
) : AbstractAdHandler<AdnFullscreenAdListener>(activity, adPlacement, sdkInitializer, sdkInjector),
    AdnFullscreenAd,
    FullscreenAd.Listener {

    private var fullScreenAd: FullscreenAd? = null

    override fun load(ad: AdInfo) {
        // Passing this as the listener routes the FullscreenAd's results back through the
        // overrides below.
        fullScreenAd = FullscreenAd(activity, ad, this).apply {
            load(Constants.LOAD_TIMEOUT)
        }
    }

    override fun canShow(): Boolean {
        return adState.get() == AdState.LOADED
    }

    override fun show() {
        // The state check lets show run once per load; a repeat call, or a call before loading
        // finishes, does nothing.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWING)) {
            analyticsInfo.showStartTime = System.currentTimeMillis()
            fullScreenAd?.show()
        }
    }

    override fun destroy() {
        // The parent reset runs first, so the state is already NOT_LOADED when the FullscreenAd is
        // released.
        super.destroy()
        fullScreenAd?.destroy()
        fullScreenAd = null
    }

    override fun onLoad() {
        // The state becomes LOADED before the listener is told, so canShow or show called from
        // inside onAdLoaded succeeds.
        adState.set(AdState.LOADED)
        adListener?.onAdLoaded(this)
        analytics.trackAdLoaded(analyticsInfo)
    }

    /**
     * Both load failures go through the base onLoadError, which notifies, tracks and then calls
     * the destroy above.
     */
    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    override fun onLoadError(message: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, message)
    }

    override fun onShow() {
        adListener?.onAdShown()
    }

    override fun onShowError() {
        adListener?.onAdShowFailed(AdnAdError.INTERNAL_ERROR)
        destroy()
    }

    /**
     * Asset errors are only tracked; unlike onShowError they neither notify the listener nor
     * destroy the ad.
     */
    override fun onShowAssetError(assetType: AssetType, message: String?) {
        with(analyticsInfo) {
            asset = assetType
            assetError = message ?: AdError.UNKNOWN_AD_ERROR.desc
        }
        analytics.trackAdShowError(analyticsInfo)
    }

    override fun onImpression() {
        adListener?.onAdImpression()
        analytics.trackAdShown(analyticsInfo)
    }

    override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) {
        adListener?.onAdClicked()
        with(analyticsInfo) {
            asset = assetType
            assetClickCoordinate = clickCoordinate
        }
        analytics.trackAdClick(analyticsInfo)
    }

    /**
     * The close is tracked with the current analytics info before destroy clears it.
     */
    override fun onHide() {
        adListener?.onAdClosed()
        analytics.trackAdClose(analyticsInfo)
        destroy()
    }

    override fun onAdRewarded() {
        // The reward is forwarded only for the REWARDED placement; other placements ignore it.
        if (adPlacement == AdnAdPlacement.REWARDED) {
            adListener?.onAdRewarded()
        }
    }

    override fun onAdTransition(autoTransition: Boolean, assetRenderState: RenderState) {
        analyticsInfo.assetAutoTransition = autoTransition
        analyticsInfo.assetState = assetRenderState

        analytics.trackAdTransition(analyticsInfo)
    }

    override fun onEndScreenShown(assetRenderState: RenderState) {
        analyticsInfo.assetState = assetRenderState
        analytics.trackEndScreenShown(analyticsInfo)
    }
}
