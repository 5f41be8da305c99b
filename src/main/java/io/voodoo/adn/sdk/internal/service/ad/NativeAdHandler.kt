/*
 * Wraps a NativeAd in the SDK's public native-ad API. On load it builds the NativeAd and registers
 * itself as that ad's listener. Bind and ad-info calls are forwarded to the NativeAd. Its
 * callbacks come back here, where they update the shared adState, notify the host listener and
 * report analytics. destroy tears down both the base handler and the NativeAd.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.nativead.NativeAd
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.service.utils.Constants
import io.voodoo.adn.sdk.internal.service.injector.Injector
import io.voodoo.adn.sdk.internal.service.injector.injectorInstance
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnNativeAd
import io.voodoo.adn.sdk.open.AdnNativeAdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdListener
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder

internal class NativeAdHandler(
    activity: Activity,
    sdkInitializer: SdkInitializer = SdkInitializer,
    sdkInjector: Injector = injectorInstance(),
) : AbstractAdHandler<AdnNativeAdListener>(
    activity,
    AdnAdPlacement.NATIVE,
    sdkInitializer,
    sdkInjector,
), AdnNativeAd, NativeAd.Listener {

    private var nativeAd: NativeAd? = null

    override fun load(ad: AdInfo) {
        // Each load stores a new NativeAd, passing this handler as its listener, and starts
        // loading with Constants.LOAD_TIMEOUT.
        nativeAd = NativeAd(activity, ad, this).apply { load(Constants.LOAD_TIMEOUT) }
    }

    override fun bind(binder: AdnNativeAdViewBinder) {
        // Before load or after destroy, nativeAd is null, so this does nothing and adInfo returns
        // null.
        nativeAd?.bind(binder)
    }

    override fun adInfo(): AdnNativeAdInfo? {
        return nativeAd?.adInfo()
    }

    override fun setListener(listener: AdnNativeAdListener) = super.setListener(listener)

    /**
     * True only after onLoad has set LOADED.
     */
    override fun canShow(): Boolean = adState.get() == AdState.LOADED

    // A native ad does not expire, and the host shows it by binding it to its views.
    override fun isExpired(): Boolean = false

    override fun show() {}

    override fun destroy() {
        // Base teardown runs first, then the NativeAd is released and cleared so later bind or
        // adInfo calls are no-ops.
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onLoad() {
        // The state is set before the listener is notified, so canShow already returns true inside
        // onAdLoaded.
        adState.set(AdState.LOADED)
        adListener?.onAdLoaded(this)
        analytics.trackAdLoaded(analyticsInfo)
    }

    override fun onLoadTimeout() {
        // Timeouts and load errors both go to the base onLoadError, each with its own AdError;
        // only the error path carries a message.
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    override fun onLoadError(message: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, message)
    }

    override fun onShow() {
        // Nothing to do here
    }

    override fun onShowError() {
        // A show failure is reported as INTERNAL_ERROR and then ends the handler through destroy.
        adListener?.onAdShowFailed(this, AdnAdError.INTERNAL_ERROR)
        destroy()
    }

    override fun onImpression() {
        adListener?.onAdImpression(this)
        analytics.trackAdShown(analyticsInfo)
    }

    override fun onClick() {
        adListener?.onAdClicked(this)
        analytics.trackAdClick(analyticsInfo)
    }
}
