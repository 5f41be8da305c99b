/*
 * Reads an extra response id from an ad and passes it with the ad reference to handleAdResponse,
 * but only while adDataType is still UNKNOWN. A cleared reference or a null id does nothing, and
 * any exception is printed and dropped.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

class PrebidExtraIdResolver(adNetworkParams: AdSession) :
    PrebidResponseParser(adNetworkParams) {

    override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            if (adDataType == AdDataType.UNKNOWN) {

                adView.get()?.let { ad ->
                    val extraId = when (adnetworkParams.extraData.sdk) {
                        // Ads mediated through AdSdk.MAX are read with getStringFromPrebidData;
                        // every other mediator uses getBundleString under its own key.
                        AdSdk.MAX -> {
                            getStringFromPrebidData(ad, "PrebidMaxMediationAdapterExtraResponseId")
                        }

                        else -> {
                            getBundleString(ad, "PrebidBannerAdapterExtraId")
                        }

                    }
                    extraId?.let {
                        handleAdResponse(adView, it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
