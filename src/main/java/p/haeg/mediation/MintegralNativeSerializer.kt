package p.haeg.mediation

import org.json.JSONObject

/**
 * Encodes a Mintegral native campaign for the block rules.
 */
class MintegralNativeSerializer : JsonEncoder {
    override fun toJson(nativeAd: Any?): JSONObject? =
        CampaignJsonBuilder.build(nativeAd, CreativeIdExclusionStrategy())

    override fun toJsonWithInfo(nativeAd: Any?, extractor: AdContainer<*>?): JSONObject? =
        extractor?.data as? JSONObject
}
