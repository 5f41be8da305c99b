/*
 * Adapts a myTarget native ad. prepareAd builds an AdInstance keyed by the ad's slot id, turns it
 * into a session and adapter, and keeps the adapter's encoder and config for later payloads.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.nativeads.NativeAd
import org.json.JSONObject

class MyTargetNativeParams(mediationParams: MediationParams) : NativeAdAdapterBase<NativeAd>(
    mediationParams, null
) {
    override fun getAd(): Any? {
        return null
    }

    override fun createAdObject(nativeAd: NativeAd, extractedData: JSONObject?): AdPayload {
        // Pairs the slot id with the sdk from the adConfig that prepareAd set.
        return AdPayload(
            getSlotId(nativeAd),
            adConfig.sdk
        )
    }

    fun getSlotId(ad: NativeAd?): String {
        // Returns an empty string when the ad, its config or the slot id is null.
        return ad?.adConfig?.slotId?.toString() ?: ""
    }

    public override fun prepareAd(nativeAd: NativeAd) {

        val mtAdInstance = AdInstance(
            AdSdk.MYTARGET,
            nativeAd,
            AdFormat.NATIVE,
            getSlotId(nativeAd)
        )
        mtAdInstance.setAdNetworkName(getSlotId(nativeAd))

        val mtNativeParams = createAdSession(
            nativeAd,
            mtAdInstance,
            "MyTargetMediationAdapter"
        )
        adapter = AdNetworkParamsFactory.createAdapter(mtNativeParams)
        // With no adapter the method stops, leaving jsonEncoder and adConfig as they were.
        if (isMissingAdapter(adapter, "MyTargetMediationAdapter")) return
        (adapter as? NativeAdNetworkHolder)?.getDetails()?.also {
            jsonEncoder = it.adInstance
            adConfig = it.config
        }
    }

}
