/*
 * Resolves the extra response id of a Prebid rewarded ad and passes it to handleAdResponse,
 * reading it differently when the session's SDK is MAX.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

class PrebidRewardedExtraIdResolver(adNetworkParams: AdSession) :
    PrebidResponseParser(adNetworkParams) {

    override fun setAdRef(adView: WeakReference<Any?>) {
        try {
            // Resolution runs only while the data type is still UNKNOWN.
            if (adDataType != AdDataType.UNKNOWN) {
                return
            }
            val id = adView.get()?.let { view ->
                when (adnetworkParams.extraData.sdk) {
                    AdSdk.MAX -> getStringFromPrebidData(
                        view,
                        "PrebidMaxMediationAdapterExtraResponseId"
                    )

                    else -> getBundleString(

                        view,
                        "PrebidRewardedAdapterExtraId"
                    )
                }
            }
            // Skipped when the view was collected or no id was found; exceptions are only printed.
            if (id != null) {
                handleAdResponse(adView, id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
