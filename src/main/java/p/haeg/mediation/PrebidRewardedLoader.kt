/*
 * Installs its own RewardedAdUnitListener on the bound unit, and getLoaderData exposes that same
 * object. On load it builds an AdInstance for the unit and asks AdNetworkParamsFactory for a
 * holder, whose handler then receives the display, click and close events. For every event, the
 * app's listener is called after the internal work.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.RewardedAdUnit
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener

/**
 * Wraps the listener of a Prebid rewarded ad unit: every event still reaches the app's listener,
 * and on load the engine picks the handler ([PrebidRewardedAdapter]) through
 * [AdNetworkParamsFactory].
 */
class PrebidRewardedLoader(mediationParams: MediationParams) : BaseAdLoader<RewardedAdUnit>(mediationParams) {

    /**
     * Null when the app's listener is not a RewardedAdUnitListener; events then reach only the
     * handler.
     */
    private val externalListener = mediationParams.adListener as? RewardedAdUnitListener

    private val internalListener = object : RewardedAdUnitListener {
        override fun onAdLoaded(unit: RewardedAdUnit) {
            releaseLoader()
            try {
                val adData = AdInstance(AdSdk.PREBID, unit, AdFormat.REWARDED, unit.configId)
                adData.selectedSdk = AdSdk.PREBID
                // Any exception while building the handler is logged and ignored, so the app's
                // onAdLoaded below still runs; if this call throws, loaderDelegate keeps its
                // previous value.
                adRequestHolder = AdNetworkParamsFactory.createAdapter(buildAdRequest(unit, adData, "PrebidRewardedLoader"))
                loaderDelegate = adRequestHolder?.getAdNetworkHandler()
                loaderDelegate?.onAdLoaded(adRequestHolder?.getAdObject())
            } catch (e: Exception) {
                MibeFenLogger.ignoreError(e)
            }
            externalListener?.onAdLoaded(unit)
        }

        override fun onAdDisplayed(unit: RewardedAdUnit) {
            // The shown state is recorded before the handler and the app hear of the display.
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(unit)
            externalListener?.onAdDisplayed(unit)
        }

        // Failures go straight to the app's listener; the handler is not told.
        override fun onAdFailed(unit: RewardedAdUnit, exception: AdException?) {
            externalListener?.onAdFailed(unit, exception)
        }

        override fun onAdClicked(unit: RewardedAdUnit) {
            loaderDelegate?.onAdClicked()
            externalListener?.onAdClicked(unit)
        }

        override fun onAdClosed(unit: RewardedAdUnit) {
            // Only when a handler exists, it gets onAdClosed and then onStop, in that order.
            loaderDelegate?.let {
                it.onAdClosed()
                it.onStop()
            }
            externalListener?.onAdClosed(unit)
        }

        override fun onUserEarnedReward(unit: RewardedAdUnit) {
            externalListener?.onUserEarnedReward(unit)
        }
    }

    init {
        initLoader()
    }

    override fun getLoaderData(): Any = internalListener

    override fun onInitLoader() {}

    /** The unit gets the wrapping listener, since Prebid rewarded ads need no listener from the app. */
    override fun onBindAd() {
        // Replaces the unit's listener with the wrapper; does nothing when the referenced unit is
        // gone.
        adReference?.get()?.setRewardedAdUnitListener(internalListener)
    }
}
