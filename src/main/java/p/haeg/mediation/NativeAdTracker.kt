package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Encodes a Pangle native ad for the block rules: the JSON found in the ad where the native
 * config's "j_data" says.
 */
internal class NativeAdTracker : JsonEncoder {
    override fun toJson(nativeAd: Any?): JSONObject? {
        val jsonData = (AdapterManager.getInstance().getAdapter(AdSdk.PANGLE, AdFormat.NATIVE) as? PangleNativeConfig)?.jsonData
            ?: return null
        return AdPayloadBuilder.build(AdObjectType.UNCACHEABLE, nativeAd, jsonData.me, jsonData.keys, jsonData.md)
    }

    override fun toJsonWithInfo(nativeAd: Any?, extractor: AdContainer<*>?): JSONObject? =
        extractor?.data as? JSONObject ?: toJson(nativeAd)
}
