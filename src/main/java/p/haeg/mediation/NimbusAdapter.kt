package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class NimbusAdapter(adNetworkParams: AdSession) : BannerAdNetworkAdapter(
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
        initAd(adNetworkParams.ad, adNetworkParams.extraData, null)
    }

    override fun onAdDisplayed(view: Any?) {

    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // Without an in-app bidding object nothing is loaded, and the base class is never told
        // about the load.
        if (session.inAppBidding == null) return
        // The bidding object is passed to the base class in place of the view the network
        // supplied.
        super.onAdLoaded(session.inAppBidding)
        // Searches the bid response for a WebView, with 10 as the search bound, and hands it to
        // the session controller.
        ObjectGraphFinder.findAsyncByClass(
            WebView::class.java,
            NimbusResponseProvider.fromAdNetworkParams(session),
            10
        ) { wv ->
            adSessionController.onWebViewReady(wv as WebView)
        }
    }

    override fun createObriVex(adView: Any?, extraData: AdInstance?) {
        // adData becomes null when there is no in-app bidding object.
        adData = session.inAppBidding?.let {
            NimbusObriVex(
                it,
                session.getMediationAd() as NimbusInAppBiddingExtractor,
                extraData,
                AdEventListener.NATIVE_BANNER_AD
            )
        }
    }
}
