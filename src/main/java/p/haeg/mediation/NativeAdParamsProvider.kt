package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class NativeAdParamsProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getNativeAdObject(): Any? {
        // Under these three mediations the raw ad is wrapped first; otherwise it is used as is.
        val nativeAdObject = when (getAdNetworkParams().getExtraData().getMediationSdk()) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> NativeAdSdkResolver
                .wrapBidMachineAd(
                    AdFormat.NATIVE,
                    getAdNetworkParams().getAd()
                )

            else -> getAdNetworkParams().getAd()
        }
        return nativeAdObject
    }

    override fun createNativeBuilder(): AdPair {
        return AdPair(
            BidMachineNativeJsonExtractor(), MediatedObriVex(
                getAdObject(),
                AdFormat.NATIVE,
                getAdNetworkParams().getExtraData(),
                BidMachineNativeAdapter()
            )
        )
    }


    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdditionalData(): Nothing? = null


}
