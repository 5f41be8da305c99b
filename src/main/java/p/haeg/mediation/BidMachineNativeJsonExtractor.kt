/*
 * Turns a BidMachine native ad into a JSON object holding its title, description, call to action,
 * video flag and asset URLs. It returns null when the BidMachine class is absent or the object is
 * of another type.
 */
package p.haeg.mediation

import io.bidmachine.nativead.NativeAd
import org.json.JSONObject

class BidMachineNativeJsonExtractor: JsonEncoder {

    override fun toJson(ad: Any): JSONObject? {
        // The class check runs first, so the NativeAd type test below is reached only when the
        // library is present.
        if (!ClassAvailability.isClassPresent("io.bidmachine.nativead.NativeAd"))
            return null

        return if (ad is NativeAd) {
            JSONObject().apply {
                put("title" , ad.title)
                put("description" , ad.description)
                put("action" , ad.callToAction)
                put("has_video" , ad.hasVideo())
                // The icon and image keys are written only when a remote URL exists, so a missing
                // asset leaves its key out.
                ad.icon?.remoteUrl?.let { put("icon" , it) }
                ad.mainImage?.remoteUrl?.let { put("image" , it) }
            }
        } else null
    }

    /**
     * Returns the container's data only when it is a JSONObject; the ad itself is not read.
     */
    override fun toJsonWithInfo(nativeAd: Any, extractor: AdContainer<*>?): JSONObject? {
        return extractor?.getData() as? JSONObject
    }
}
