/*
 * Turns a Prebid native ad into flat JSON holding its icon, texts, image url and each extra image
 * url. Objects of any other type give null.
 */
package p.haeg.mediation

import org.json.JSONObject
import org.prebid.mobile.NativeImage
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeDataExtractor : JsonEncoder {
    override fun toJson(nativeAd: Any): JSONObject? {
        if (nativeAd is PrebidNativeAd)
            return extractPrebidData(nativeAd)
        return null
    }

    fun extractPrebidData(nativeAd: PrebidNativeAd): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("icon", nativeAd.iconUrl)
            jsonObject.put("title", nativeAd.title)
            jsonObject.put("body", nativeAd.sponsoredBy)
            jsonObject.put("callToActionText", nativeAd.callToAction)
            jsonObject.put("description", nativeAd.description)
            jsonObject.put("imageUrl", nativeAd.imageUrl)
            val images: ArrayList<NativeImage> = nativeAd.getImages()
            // Extra images are keyed by their index, so two images add keys "0" and "1" next to
            // the named fields.
            for (i in images.indices) {
                jsonObject.put(i.toString() + "", images.get(i).getUrl())
            }
            jsonObject
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            null
        }
    }

    /**
     * Returns the container's data only when it is already a JSONObject; otherwise it gives null.
     */
    override fun toJsonWithInfo(nativeAd: Any, extractor: AdContainer<*>?): JSONObject? {
        return extractor?.data as? JSONObject
    }
}
