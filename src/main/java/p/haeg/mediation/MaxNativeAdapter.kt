package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import org.json.JSONObject

class MaxNativeAdapter(mediationParams: MediationParams) : NativeAdAdapterBase<MaxAd>(mediationParams, null) {

    override fun verifyAd(nativeAd: MaxAd) {
        val adExtras = AdInstance(
            AdSdk.MAX,
            nativeAd,
            AdFormat.NATIVE,
            nativeAd.adUnitId
        )
        adExtras.mediatorId = nativeAd.creativeId
        adExtras.adNetworkName = nativeAd.adUnitId

        val winningCredentials = AdMediationHelper.getWinningCredentials(nativeAd)
        adExtras.extrasBundle = winningCredentials

        // With in-app bidding the adapter class from the winning credentials takes priority,
        // falling back to the one derived from the ad.
        val adapterClass = if (inAppBidding != null) {
            adExtras.extrasBundle?.getString("adapter_class")
                ?: AdMediationHelper.getAdapterClassName(nativeAd)
        } else {
            AdMediationHelper.getAdapterClassName(nativeAd)
        }

        val params = createAdNetworkParams(nativeAd, adExtras, adapterClass)
        verificationResult = AdNetworkParamsFactory.createAdapter(params)

        // A blocked ad stops here, so adInstance and config keep their previous values.
        if (isBlocked(verificationResult, adapterClass)) return

        verificationResult?.adPair?.let { pair ->
            adInstance = pair.adInstance
            config = pair.config
        }
    }

    override fun getAdView(): Any? = null

    /**
     * The payload carries the ad unit id as its instance, not the creative id.
     */
    override fun createPayload(nativeAd: MaxAd, extractedData: JSONObject?): AdPayload {
        return AdPayload(
            instance = nativeAd.adUnitId,
            config = config.payloadConfig()
        )
    }

}
