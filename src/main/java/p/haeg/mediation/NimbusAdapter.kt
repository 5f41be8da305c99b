/*
 * Handles Nimbus banners through the session's in-app bidding data rather than the view the
 * network hands back. Loading, adapter creation and the web-view search all read
 * adNetworkParams.inAppBidding. The ad unit is bound at construction, and verification does not
 * wait.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class NimbusAdapter(adNetworkParams: AdSession) : BannerAdNetworkAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.NIMBUS,
            AdFormat.BANNER
        )
    )
) {

    init {
        bindAdUnit(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    /**
     * Does nothing, so the base class's display handling never runs for Nimbus.
     */
    override fun onAdDisplayed(view: Any?) {

    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * The passed view is ignored. Without bidding data nothing loads and no web-view search
     * starts.
     */
    override fun onAdLoaded(adNetworkView: Any?) {
        if (adNetworkParams.inAppBidding == null) return
        super.onAdLoaded(adNetworkParams.inAppBidding)
        ObjectGraphFinder.findAsyncByClass(
            WebView::class.java,
            NimbusResponseProvider.fromAdNetworkParams(adNetworkParams),
            10
        ) { wv ->
            wv?.let { verificationHelper.onWebViewReady(it) }
        }
    }

    override fun createAdapter(adView: Any?, extraData: AdInstance?) {
        // Leaves adapter null when there is no bidding data; adView is not used.
        adapter = adNetworkParams.inAppBidding?.let {
            NimbusObriVex(
                it,
                adNetworkParams.mediationAd as NimbusInAppBiddingExtractor,
                extraData,
                AdEventListener.NATIVE_BANNER_AD
            )
        }
    }
}
