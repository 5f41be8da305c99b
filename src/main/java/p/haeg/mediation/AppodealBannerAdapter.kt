package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AppodealBannerAdapter(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediatorCreativeId: String?,
        sdkCreativeId: String?,
        mediationExtraData: Map<String, Any?>?,
        mediationEventListener: AdQualityTimeoutListener?
    ): VerificationStatus {

        super.verifyAd(
            adObject = adObject,
            adContent = adContent,
            adNetworkSdk = adNetworkSdk,
            mediationUnitId = mediationUnitId,
            adNetworkUnitId = adNetworkUnitId,
            mediatorCreativeId = mediatorCreativeId,
            sdkCreativeId = sdkCreativeId,
            mediationExtraData = mediationExtraData,
            mediationEventListener = mediationEventListener
        )

        // Reports the reason through the mediation event and skips verification when the ad cannot
        // be verified.
        if (checkNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        val mediationData = createMediationParams(
            mediationAdObject = adObject,
            adUnitId = mediationUnitId ?: "",
            selectedAdObject = adContent
        ).apply {
            // Replaces the adObject set in createMediationParams with the ad content string.
            this.adObject = adContent
            // The SDK creative id wins over the mediator one when both are present.
            mediatorId = sdkCreativeId ?: mediatorCreativeId
            extras(mediationExtraData, adFormat)
            adNetworkName = adNetworkUnitId
            selectedSdk = adNetworkSdk
        }

        val adParams = createAdNetworkParams(
            mediationAdObject = adObject,
            mediationData = mediationData,
            mediationEventListener = mediationEventListener,
        )

        verificationResult = AdNetworkParamsFactory.createAdapter(adParams)
        adVerifier = verificationResult?.adVerifier

        val verificationStatus = adVerifier?.apply {
            onAdLoaded(verificationResult?.adObject)
        }?.verificationStatus

        // Falls back to DO_NOT_WAIT when no adapter or verifier was created.
        return verificationStatus ?: VerificationStatus.DO_NOT_WAIT
    }

    fun checkNotVerified(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        getNotVerifyReason(adNetworkSdk)?.let {
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.BANNER,
                it,
                adNetworkSdk.id,
                adNetworkSdk.getName(),
                System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    override fun onAdDisplayed(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediatorCreativeId: String?,
        sdkCreativeId: String?,
        mediationExtraData: Map<String, Any?>?,
        displayMediationEventListener: AdQualityListener?
    ) {
        super.onAdDisplayed(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediatorCreativeId,
            sdkCreativeId,
            mediationExtraData,
            displayMediationEventListener
        )
        adVerifier?.onAdDisplayed(adObject)
    }

    /**
     * adUnitId is passed on, but selectedAdObject goes unread.
     */
    fun createMediationParams(
        mediationAdObject: Any,
        adUnitId: String,
        selectedAdObject: Any?
    ): AdInstance {
        return AdInstance(
            mediationSdk = AdSdk.APPODEAL,
            adObject = mediationAdObject,
            compatibleAdFormat = AdFormat.BANNER,
            mediationAdUnitId = adUnitId,
        )
    }
}
