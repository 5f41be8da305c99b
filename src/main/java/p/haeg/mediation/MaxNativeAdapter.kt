/*
 * Prepares MAX native ads: prepareAd records the ad's unit, creative id and network placement,
 * attaches the winning credentials, picks an adapter class, builds a session and asks the params
 * factory for an adapter. When that adapter is a native holder, its encoder and config replace the
 * current ones, and createAdObject later tags each payload with the ad unit and that config's SDK.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import org.json.JSONObject

class MaxNativeAdapter(mediationParams: MediationParams) : NativeAdAdapterBase<MaxAd>(mediationParams, null) {

    override fun prepareAd(nativeAd: MaxAd) {
        val adExtras = AdInstance(
            AdSdk.MAX,
            nativeAd,
            AdFormat.NATIVE,
            nativeAd.adUnitId
        )
        adExtras.mediatorId = nativeAd.creativeId
        adExtras.adNetworkName = nativeAd.networkPlacement

        val winningCredentials = AdMediationHelper.getWinningCredentials(nativeAd)
        adExtras.extrasBundle = winningCredentials

        // With in-app bidding, an adapter class named in the credentials bundle wins; a missing
        // bundle or key falls back to the class derived from the ad.
        val adapterClass = if (inAppBidding != null) {
            adExtras.extrasBundle?.getString("adapter_class")
                ?: AdMediationHelper.getAdapterClassName(nativeAd)
        } else {
            AdMediationHelper.getAdapterClassName(nativeAd)
        }

        val params = createAdSession(nativeAd, adExtras, adapterClass)
        adapter = AdNetworkParamsFactory.createAdapter(params)

        // Without an adapter it stops here, so the encoder and presenter keep their previous values.
        if (isMissingAdapter(adapter, adapterClass)) return

        (adapter as? NativeAdNetworkHolder)?.getNativeDetails()?.let { pair ->
            jsonEncoder = pair.adInstance
            adConfig = pair.config
        }
    }

    override fun createAdObject(nativeAd: MaxAd, extractedData: JSONObject?): AdPayload {
        // The SDK comes from the config left by the last prepareAd whose adapter was a native
        // holder.
        return AdPayload(nativeAd.adUnitId, adConfig.getSdk())
    }

    /** Native ads are verified as they are handed in; no listener wraps them. */
    override fun getAd(): Any? = null
}
