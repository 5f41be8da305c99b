/*
 * Sits between a Prebid BannerView and the app's BannerViewListener. Each callback first informs
 * the handler chosen on load, then reaches the app. On load, the view is wrapped in an AdInstance
 * and passed through buildAdRequest to AdNetworkParamsFactory, which supplies both the handler and
 * the ad object it receives. onBindAd puts the wrapping listener on the bound view.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.listeners.BannerViewListener

/**
 * Wraps the listener of a Prebid banner view: every event still reaches the app's listener, and
 * on load the engine picks the banner's handler through [AdNetworkParamsFactory], as
 * [PrebidInterstitialAdapter] does for interstitials.
 */
class PrebidBannerLoader(mediationParams: MediationParams) : BaseAdLoader<BannerView>(mediationParams) {

    /**
     * This is null when the app's listener is not a BannerViewListener, and every forward to the
     * app is then skipped.
     */
    private val externalListener = mediationParams.adListener as? BannerViewListener

    private val internalListener = object : BannerViewListener {
        override fun onAdLoaded(bannerView: BannerView) {
            // Placed before the try, so the loader is released even when handler setup throws.
            releaseLoader()
            try {
                val adData = AdInstance(AdSdk.PREBID, bannerView, AdFormat.BANNER, adUnitId)
                adData.selectedSdk = AdSdk.PREBID
                adRequestHolder = AdNetworkParamsFactory.createAdapter(buildAdRequest(bannerView, adData, "PrebidBannerLoader"))
                loaderDelegate = adRequestHolder?.getAdNetworkHandler()
                // The handler receives the factory's ad object, not the BannerView itself.
                loaderDelegate?.onAdLoaded(adRequestHolder?.getAdObject())
            } catch (e: Exception) {
                MibeFenLogger.ignoreError(e)
            }
            // Setup failures above are only logged, so the app still gets its load callback here.
            externalListener?.onAdLoaded(bannerView)
        }

        override fun onAdDisplayed(bannerView: BannerView) {
            // The ad is marked as shown before the handler hears of the display.
            loaderStateTracker.onAdShown()
            loaderDelegate?.onAdDisplayed(bannerView)
            externalListener?.onAdDisplayed(bannerView)
        }

        override fun onAdFailed(bannerView: BannerView, exception: AdException?) {
            // Failures skip the handler and reach only the app.
            externalListener?.onAdFailed(bannerView, exception)
        }

        override fun onAdClicked(bannerView: BannerView) {
            loaderDelegate?.onAdClicked()
            externalListener?.onAdClicked(bannerView)
        }

        override fun onAdClosed(bannerView: BannerView) {
            loaderDelegate?.onAdClosed()
            externalListener?.onAdClosed(bannerView)
        }
    }

    init {
        // Kept as the loader's unit id, which later becomes the AdInstance id on load.
        adUnitId = mediationParams.mediationUnitId
        initLoader()
    }

    override fun getLoaderData(): Any = internalListener

    override fun onInitLoader() {}

    /** The view gets the wrapping listener, since Prebid banners need no listener from the app. */
    override fun onBindAd() {
        adReference?.get()?.setBannerViewListener(internalListener)
    }
}
