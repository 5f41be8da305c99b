/*
 * Runs banner verification for a mediation layer. verifyAd first calls the base implementation,
 * then either reports the network as not verified or builds an AdInstance, fills it with the
 * request details, gets a handler from AdNetworkParamsFactory and feeds it the ad to read a
 * verification status. DO_NOT_WAIT is returned when verification is skipped or when no handler
 * comes back. The flow reads and writes the inherited adFormat, mediationEvent, adRequestHolder
 * and adListener.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BannerVerificationAdapter(
    mediationParams: MediationParams,
) : MediationAdapterBase(mediationParams) {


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
        // The base call runs before the skip check, so it happens even when the network is
        // reported as not verified.
        super.verifyAd(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            mediationEvent
        )

        if (reportNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null mediationUnitId becomes an empty string, and adContent is passed along even
        // though createAdObject here ignores it.
        val verificationRequest = createAdObject(adObject, mediationUnitId ?: "", adContent)

        verificationRequest.setAdObject(adContent)
        // The network-level cid takes precedence, and mediationCid is used only when it is null.
        verificationRequest.setMediatorId(adNetworkCid ?: mediationCid)
        @Suppress("UNCHECKED_CAST")
        verificationRequest.setExtras(extraData as Map<String, Any>?, adFormat)
        verificationRequest.setAdNetworkName(adNetworkUnitId)
        // The instance was created with AUTOMATTIC, so this is the step that records the actual
        // network.
        verificationRequest.setSelectedSdk(adNetworkSdk)

        adRequestHolder =
            AdNetworkParamsFactory.createAdapter(buildNetworkParams(adObject, verificationRequest, mediationEvent))
        adListener = adRequestHolder?.getAdNetworkHandler()
        // The status is read only after the handler has been given the ad object held by
        // adRequestHolder.
        return adListener?.let {
            it.onAdLoaded(adRequestHolder?.getAdObject())
            it.getVerificationStatus()
        } ?: VerificationStatus.DO_NOT_WAIT

    }

    /**
     * Adds nothing banner-specific and forwards every argument unchanged to the base class.
     */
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

    /**
     * Uses the inherited mediationEvent property rather than verifyAd's parameter, and returns
     * true whenever a reason exists, even if no listener is set to receive the event.
     */
    private fun reportNotVerified(adNetworkSdk: AdSdk, adObject: Any?): Boolean {
        val notVerifiedReason = getNotVerifyReason(adNetworkSdk)
        return if (notVerifiedReason != null) {
            mediationEvent?.let {
                it.onAdNotVerified(
                    adObject,
                    AdFormat.BANNER,
                    notVerifiedReason,
                    adNetworkSdk.id.toInt(),
                    adNetworkSdk.name,
                    System.currentTimeMillis()
                )
            }
            true
        } else false
    }

    /**
     * Always tags the instance as AUTOMATTIC with the BANNER format, whatever network is involved,
     * and does not use excludedData.
     */
    override fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance {

         return AdInstance(AdSdk.AUTOMATTIC, view, AdFormat.BANNER, unitId)
    }
}
