package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AppodealMediationVerifier(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

    override fun verifyAd(
        adObject: Any,
        adDataForAh: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {

        super.verifyAd(
            adObject,
            adDataForAh,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            mediationEvent
        )

        // When the network is excluded from verification, the listener is told and nothing more is
        // done.
        val isDirectBlock = isDirectMediationBlocked(adNetworkSdk, adObject)

        if (isDirectBlock) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null mediation unit id becomes an empty string; the network creative id wins over the
        // mediation one.
        val adData = createVerifier(adObject, mediationUnitId ?: "", adDataForAh)
        adData.setAdContent(adDataForAh)
        adData.setCreativeId(adNetworkCid ?: mediationCid)
        adData.setExtraData(extraData, mediationParams)
        adData.setAdNetworkUnitId(adNetworkUnitId)
        adData.setAdNetworkSdk(adNetworkSdk)

        val params = createAdNetworkParams(adObject, adData, mediationEvent)

        val adapter = AdNetworkParamsFactory.createAdapter(params)
        adNetworkHandler = adapter?.getAdNetworkHandler()
        val ad = adapter?.getAdNetworkParams()?.getAd()
        adNetworkHandler?.onAdLoaded(ad)
        // Without an adapter or handler, the caller is told not to wait.
        return adNetworkHandler?.isAdNetworkDiagnosingOnlyOnDisplay() ?: VerificationStatus.DO_NOT_WAIT
    }

    private fun isDirectMediationBlocked(
        adNetworkSdk: AdSdk,
        adObject: Any
    ): Boolean {
        val directIds = getNotVerifyReason(adNetworkSdk)

        if (directIds != null) {
            mediationListener?.onAdNotVerified(
                mediationObject = adObject,
                adFormat = AdFormat.INTERSTITIAL,
                reason = directIds,
                adSdk = adNetworkSdk.id.toInt(),
                adSdkName = adNetworkSdk.getName(),
                timeNotVerified = System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    override fun onAdDisplayed(
        adObject: Any,
        adDataForAh: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        displayMediationEvent: AdQualityListener?
    ) {
        super.onAdDisplayed(
            adObject,
            adDataForAh,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            displayMediationEvent
        )
        // Only reaches a handler created by an earlier verifyAd call.
        adNetworkHandler?.onAdShown(adObject)
    }

    override fun createVerifier(
        adObject: Any,
        mediationUnitId: String,
        unitName: Any?
    ): AdInstance {
        return AdInstance(AdSdk.APPODEAL, adObject, AdFormat.INTERSTITIAL, mediationUnitId)
    }
}
