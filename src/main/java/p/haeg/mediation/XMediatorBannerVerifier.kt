package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner verifier for ads mediated through XMediator.
 */
class XMediatorBannerVerifier(
    mediationParams: MediationParams,
) : MediationAdapterBase(
    mediationParams
) {

    /**
     * Verifies the ad.
     *
     * This method builds an ad instance from the provided parameters, creates an adapter for it and
     * passes the loaded ad to the adapter's verifier. The verification status is returned.
     *
     * @param adObject The ad object.
     * @param adContent The ad content.
     * @param adNetworkSdk The SDK of the ad network.
     * @param mediationUnitId The ID of the mediation unit.
     * @param adNetworkUnitId The ID of the ad network unit.
     * @param mediationCid The mediation CID.
     * @param adNetworkCid The ad network CID, preferred over [mediationCid] when set.
     * @param extraData Extra data for the ad.
     * @param mediationEvent The listener of the mediation events.
     * @return The verifier's status, or [VerificationStatus.DO_NOT_WAIT] when the ad is not verified.
     */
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
        // The base call runs first with all arguments, before any early return.
        super.verifyAd(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            mediationEvent,
        )
        // When a reason not to verify exists, the listener is told and DO_NOT_WAIT is returned
        // before any request or adapter is built.
        if (handleUnverifiedAd(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT


        val mediationAdRequest = createAdObject(
            adObject, mediationUnitId ?: "", adContent
        )
        mediationAdRequest.setAdObject(adContent)
        // The ad network CID wins when set; otherwise the mediation CID is used, and both may be
        // null.
        mediationAdRequest.setMediatorId(adNetworkCid ?: mediationCid)
        @Suppress("UNCHECKED_CAST")
        mediationAdRequest.setExtras(extraData as Map<String, Any>?, adFormat)
        // The ad network unit id is stored as the network name.
        mediationAdRequest.setAdNetworkName(adNetworkUnitId)
        mediationAdRequest.setSelectedSdk(adNetworkSdk)

        val adNetworkParams =
            buildNetworkParams(adObject, mediationAdRequest, mediationEvent)

        // The adapter result is kept so later display calls can reach its verifier.
        adRequestHolder = AdNetworkParamsFactory.createAdapter(adNetworkParams)
        adListener = adRequestHolder?.getAdNetworkHandler()
        adListener?.onAdLoaded(adRequestHolder?.getAdObject())
        // DO_NOT_WAIT is also returned when no adapter or verifier was produced.
        return adListener?.getVerificationStatus() ?: VerificationStatus.DO_NOT_WAIT

    }

    override fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance {
        return AdInstance(
            AdSdk.XMEDIATOR,
            view,
            AdFormat.BANNER,
            unitId,
             )
    }

    fun handleUnverifiedAd(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        getNotVerifyReason(
            adNetworkSdk,
        )?.let {
            // Reports a banner with the SDK's id and name and the current time in milliseconds.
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

    override fun startVerificationWithListener(adObject: Any, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?, mediationCid: String?, adNetworkCid: String?, extraData: Map<*, *>?, displayMediationEvent: AdQualityListener?) {
        super.startVerificationWithListener(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, displayMediationEvent)
    }

}
