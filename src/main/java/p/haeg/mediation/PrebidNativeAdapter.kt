/*
 * Adapts a Prebid native ad for mediation. prepareAd wraps the ad in an AdInstance under the
 * mediation unit id and sets a Prebid extractor. It then builds the mediator data around a
 * winning-bid tracker whose session gets a new event bus on the app scope. createAdObject reads
 * the sdk from the adConfig that prepareAd sets, so prepareAd must run first.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeAdapter(mediationParams: MediationParams) :
    NativeAdAdapterBase<PrebidNativeAd>(
        mediationParams, null
    ) {

    override fun prepareAd(nativeAd: PrebidNativeAd) {
        val adData = AdInstance(
            AdSdk.PREBID,
            nativeAd,
            AdFormat.NATIVE,
            mediationUnitId
        )
        jsonEncoder = PrebidNativeDataExtractor()
        val inAppBidding = inAppBidding
        adConfig = PrebidMediatorData(
            inAppBidding, PrebidWinningBidTracker(
                AdSession(
                    AdConfig(),
                    adData,
                    nativeAd,
                    EventBus(AppScopeProvider.getScope()),
                    inAppBidding = inAppBidding
                )
            ), adData, AdEventListener.NATIVE_AD
        )
    }

    override fun createAdObject(nativeAd: PrebidNativeAd, adInfo: JSONObject?) =
        AdPayload(mediationUnitId, adConfig.sdk)

    override fun getAd(): Any? {
        return null
    }

}
