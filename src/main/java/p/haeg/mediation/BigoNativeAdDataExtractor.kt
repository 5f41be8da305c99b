/*
 * Turns a Bigo NativeAd into a flat JSONObject. It returns null when the Bigo class is absent or
 * the object is another type. toJsonWithInfo encodes nothing itself and returns the container's
 * data only when that data is a JSONObject.
 */
package p.haeg.mediation

import org.json.JSONObject

import sg.bigo.ads.api.NativeAd

internal class BigoNativeAdDataExtractor : JsonEncoder {
    override fun toJson(ad: Any): JSONObject? {
        // The class check comes first, and && short-circuits, so the `is NativeAd` test only runs
        // when the class is present.
        return if (ClassAvailability.isClassPresent("sg.bigo.ads.api.NativeAd") && ad is NativeAd) {
            JSONObject().apply {
                put("title", ad.title)
                put("description", ad.description)
                put("action", ad.callToAction)
                // "type" is written only when the creative type is non-null.
                ad.creativeType?.name?.let { put("type", it) }
                put("advertiser", ad.advertiser)
                put("warning", ad.warning)
                put("hasIcon", ad.hasIcon())
                // This key only ever holds true. When there is no video controller, it is left out
                // rather than set to false.
                ad.videoController?.let {
                    put("has_video_controller", true)
                }
            }
        } else null
    }

    override fun toJsonWithInfo(nativeAd: Any, extractor: AdContainer<*>?): JSONObject? {
        return extractor?.data as? JSONObject
    }
}
