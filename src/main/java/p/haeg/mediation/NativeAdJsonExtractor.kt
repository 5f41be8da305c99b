/*
 * Converts a Google Mobile Ads native ad into a flat JSON object of its text fields, price,
 * rating, store, icon URI and image URIs. It returns null for other objects, when the class is
 * absent, or when reading the ad throws.
 */
package p.haeg.mediation

import com.google.android.gms.ads.nativead.NativeAd
import org.json.JSONObject

class NativeAdJsonExtractor : JsonEncoder {
    override fun toJson(nativeAd: Any): JSONObject? {
        if (ClassAvailability.isClassPresent("com.google.android.gms.ads.nativead.NativeAd") && nativeAd is NativeAd) {
            return extractNativeAdJson(nativeAd)
        }
        return null
    }

    fun extractNativeAdJson(nativeAd: NativeAd): JSONObject? {
        try {
            val dataJson = JSONObject()
            // org.json's put removes the key when the value is null, so absent fields are simply
            // missing from the result.
            dataJson.put("icon", nativeAd.icon?.uri)
            dataJson.put("advertiser", nativeAd.advertiser)
            dataJson.put("body", nativeAd.body)
            dataJson.put("callToActionText", nativeAd.callToAction)
            dataJson.put("headline", nativeAd.headline)
            dataJson.put("price", nativeAd.price)
            dataJson.put("starRating", nativeAd.starRating)
            dataJson.put("store", nativeAd.store)
            val nativeImages = nativeAd.images

            // Each image URI is stored under its index as the key; for example, two images give
            // the keys "0" and "1".
            for (i in nativeImages.indices) {
                dataJson.put(i.toString(), nativeImages[i].uri)
            }

            return dataJson
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
        }

        return null
    }

    /**
     * Returns the container's data only when it is a JSONObject; the ad itself is not read.
     */
    override fun toJsonWithInfo(nativeAd: Any, extractor: AdContainer<*>?): JSONObject? {
        return extractor?.getData() as? JSONObject
    }
}
