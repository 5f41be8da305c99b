/*
 * Gives the native ad object and a detail pair for a BidMachine native ad served through
 * mediation. It builds no network handler and has no empty data.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class NativeAdParamsProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun resolveAdObject(): Any? {
        // For ADMOB, GAM and MAX the raw ad is wrapped as a native BidMachine ad. Every other SDK
        // gets the raw ad as it is.
        val nativeAdObject = when (getAdNetworkParams().extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> NativeAdSdkResolver
                .wrapBidMachineAd(
                    AdFormat.NATIVE,
                    getAdNetworkParams().ad
                )

            else -> getAdNetworkParams().ad
        }
        return nativeAdObject
    }

    override fun createAdapter(): AdNetworkHandler? = null

    fun getDetails(): AdPair {
        return AdPair(
            BidMachineNativeJsonExtractor(), MediatedObriVex(
                getAdObject() ?: getAdNetworkParams().extraData,
                AdFormat.NATIVE,
                getAdNetworkParams().extraData,
                BidMachineNativeAdapter()
            )
        )
    }


    override fun getAdNetworkParams() = adNetworkParams

    override fun getEmptyData(): Any? = null


}
