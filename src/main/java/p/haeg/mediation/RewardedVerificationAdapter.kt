/*
 * Verifies rewarded ads for a mediation. After the base verifyAd and a check on the network SDK,
 * it creates an AdInstance tagged XMEDIATOR and REWARDED and fills it with the ad content, ids,
 * extras and selected SDK. It then asks AdNetworkParamsFactory for an adapter. The resulting
 * holder and its handler are kept in adRequestHolder and adListener, and the handler's
 * verification status becomes the result. Any path without such a status returns DO_NOT_WAIT, and
 * startVerificationWithListener only forwards to the base.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class RewardedVerificationAdapter(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {
    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent)

        // Returns before any adapter is created, so a rejected SDK leaves adRequestHolder and
        // adListener untouched.
        if (reportNotVerified(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT

        // create main adapter and verifier
        val mediatorData = createAdObject(adObject, mediationUnitId ?: "", adContent)
        mediatorData.setAdObject(adContent)
        // Prefers the network creative id and falls back to the mediation one only when that is
        // null.
        mediatorData.setMediatorId(adNetworkCid ?: mediationCid)
        @Suppress("UNCHECKED_CAST")
        mediatorData.setExtras(extraData as Map<String, Any>?, adFormat)
        mediatorData.setAdNetworkName(adNetworkUnitId)
        mediatorData.setSelectedSdk(adNetworkSdk)
        val params = buildNetworkParams(adObject, mediatorData, mediationEvent)
        val result = AdNetworkParamsFactory.createAdapter(params)
        // Assigned even when null, which replaces any holder from an earlier call.
        this.adRequestHolder = result
        if (result != null) {
            val verifier = result.getAdNetworkHandler()
            this.adListener = verifier
            verifier?.onAdLoaded(result.getAdObject())
            // Returns DO_NOT_WAIT when there is no handler or the handler reports no status.
            verifier?.verificationStatus?.let { return it }
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    fun reportNotVerified(
        adNetworkSdk: AdSdk,
        adObject: Any
    ): Boolean {
        // A non-null reason is reported to the listener as REWARDED, with the SDK id converted to
        // Int and the current time in milliseconds.
        val notVerifyReason = getNotVerifyReason(adNetworkSdk)
        if (notVerifyReason != null) {
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.REWARDED,
                notVerifyReason,
                adNetworkSdk.id.toInt(),
                adNetworkSdk.getName(),
                System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    override fun startVerificationWithListener(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        displayMediationEvent: AdQualityListener?
    ) {
        super.startVerificationWithListener(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            displayMediationEvent
        )
    }


    override fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance {
        return AdInstance(AdSdk.XMEDIATOR, view, AdFormat.REWARDED, unitId)
    }
}
