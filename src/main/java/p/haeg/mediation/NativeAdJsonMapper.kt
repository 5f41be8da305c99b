/*
 * Converts a myTarget native ad's banner into JSON with its text fields, a video flag and any icon
 * and image URLs. Any other object, or an ad without a banner, yields an empty object.
 * toJsonWithInfo returns the extractor's data only when it is already a JSONObject, and null
 * otherwise.
 */
package p.haeg.mediation

import com.my.target.nativeads.NativeAd
import org.json.JSONObject

class NativeAdJsonMapper : JsonEncoder {
    override fun toJson(nativeAd: Any): JSONObject {
        val nativeAdJson = JSONObject()
        (nativeAd as? NativeAd)?.banner?.let { banner ->
            nativeAdJson.put("description", banner.description)
            nativeAdJson.put("category", banner.category)
            nativeAdJson.put("domain", banner.domain)
            nativeAdJson.put("action_text", banner.ctaText)
            nativeAdJson.put("title", banner.title)
            nativeAdJson.put("has_video", banner.hasVideo())

            // Missing or blank URLs are skipped entirely, so "icon" and "image" appear only with a
            // usable value.
            banner.icon?.url?.takeIf { it.isNotBlank() }?.let { url ->
                nativeAdJson.put("icon", url)
            }

            banner.image?.url?.takeIf { it.isNotBlank() }?.let { url ->
                nativeAdJson.put("image", url)
            }
        }

        return nativeAdJson
    }

    override fun toJsonWithInfo(
        nativeAd: Any,
        extractor: AdContainer<*>?
    ): JSONObject? = (extractor?.data as? JSONObject)
}
