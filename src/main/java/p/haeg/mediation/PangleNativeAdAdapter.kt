/*
 * Adapts Pangle native ads. prepareAd builds the tracker and ad config from the native ad and
 * picks the video event type for video media. createAdObject then wraps the ad's tag_id with the
 * SDK from that config. getAd always returns null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData

import org.json.JSONObject

class PangleNativeAdAdapter(mediationParams: MediationParams) : NativeAdAdapterBase<PAGNativeAd>(mediationParams, null) {
    override fun getAd(): Any? {
        return null
    }

    /**
     * This reads adConfig, which prepareAd assigns. The tag_id is null when the extra info is
     * missing or its value is not a String.
     */
    override fun createAdObject(nativeAd: PAGNativeAd, extractedData: JSONObject?): AdPayload {
        return AdPayload(
            (nativeAd.mediaExtraInfo?.get("tag_id") as? String),
            adConfig.sdk
        )
    }

    override fun prepareAd(nativeAd: PAGNativeAd) {
        val eventType = if (nativeAd.nativeAdData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo)
            AdEventListener.NATIVE_VAST
        else
            AdEventListener.NATIVE_AD

        jsonEncoder = NativeAdTracker()
        adConfig = PangleAdAdapter(
            AdInstance(
                AdSdk.PANGLE,
                nativeAd,
                AdFormat.NATIVE,
                (nativeAd.mediaExtraInfo?.get("tag_id") as? String)
            ),
            eventType,
            AdFormat.NATIVE,
            NativeAdEventHandler(),
        )
    }
}
