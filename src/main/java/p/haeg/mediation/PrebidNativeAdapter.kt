package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeAdapter(mediationParams: MediationParams) :
    NativeAdAdapterBase<PrebidNativeAd>(
        mediationParams, dataExtractor = null
    ) {

    override fun loadNativeAd(nativeAd: PrebidNativeAd) {
        val adData = AdInstance(
            sdk = AdSdk.PREBID,
            instance = nativeAd,
            adFormat = AdFormat.NATIVE,
            placement = placement
        )
        // The extractor and mediator data are built per ad, since each needs the concrete native
        // ad instance.
        dataExtractor = PrebidNativeDataExtractor()
        val inAppBidding = inAppBidding
        // The session's event bus uses the app-wide scope, so it is not tied to this adapter's
        // lifetime.
        mediatorData = PrebidMediatorData(
            inAppBidding, AdSessionHandler(
                AdSession(
                    AdConfig(),
                    adData,
                    nativeAd,
                    EventBus(AppScopeProvider.instance.getScope()),
                    inAppBidding = inAppBidding
                )
            ), adData, AdEventListener.NATIVE_AD
        )
    }

    /**
     * Ad params carry only the placement and the SDK reported by mediatorData, with no extra JSON
     * info.
     */
    override fun createAdParams(nativeAd: PrebidNativeAd, adInfo: JSONObject?) =
        AdPayload(placement, mediatorData.getAdSdk())

    override fun getAdInstance(): Any? {
        return null
    }

}
