/*
 * Looks up the Nimbus bid response that in-app bidding holds for an ad's format and placement. It
 * returns null when the session, instance data or bidding object is missing, when the Nimbus
 * library is absent, or when the stored object is not a NimbusResponse.
 */
package p.haeg.mediation

import com.adsbynimbus.request.NimbusResponse
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

object NimbusResponseProvider {

    fun fromMediatorData(
        inAppBidding: InAppBidding?,
        extraData: AdInstance?,
    ): NimbusResponse? {
        if (extraData == null) return null
        return loadNimbusResponse(
            inAppBidding,
            extraData.format,
            extraData.placement,
        )
    }

    /**
     * Uses the session's own bidding object and extra data; a null session gives null.
     */
    fun fromAdNetworkParams(adNetworkParams: AdSession?): NimbusResponse? {
        return adNetworkParams?.let { params ->
            fromMediatorData(params.inAppBidding, params.extraData)

        }
    }

    fun loadNimbusResponse(
        inAppBidding: InAppBidding?,
        adFormat: AdFormat,
        mediationAdUnitId: String,
    ): NimbusResponse? {
        // The class check keeps the NimbusResponse type test from running when the library is
        // absent.
        return if (ClassAvailability.isClassPresent("com.adsbynimbus.request.NimbusResponse")) {
            val nimbusObject =
                inAppBidding?.getNimbusObject(adFormat, mediationAdUnitId)
            // A stored object of any other type yields null.
            if (nimbusObject is NimbusResponse) nimbusObject else null
        } else {
            null
        }
    }

}
