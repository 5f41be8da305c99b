package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies rewarded ads in mediated Appodeal implementations.
 *
 * This class handles verification of rewarded ads that are mediated by Appodeal.
 * It extends the base verifier to add support for rewarded ad format.
 *
 * @param mediationParams The parameters for mediation
 */
class AppodealRewardedVerifier(mediationParams: MediationParams) :
    MediationAdapterBase(mediationParams) {

    /**
     * Verifies an ad by creating parameters and analyzing the ad object.
     * This method overrides the base implementation to use rewarded-specific parameters.
     *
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
        // The base class runs first so its state is in place before the skip check and the adapter
        // are set up.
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

        // When verification is skipped, the listener has already been told why and the caller is
        // not asked to wait.
        if (shouldSkipVerification(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        val verifyParams = this.createAdObject(
            view = adObject,
            unitId = mediationUnitId.orEmpty(),
            excludedData = adContent
        ).apply {
            // The ad content is set as the ad object, replacing the view given above.
            this.setAdObject(adContent)
            // The ad network cid is preferred; the mediation cid is used only when it is null.
            this.setMediatorId(adNetworkCid ?: mediationCid)
            @Suppress("UNCHECKED_CAST")
            this.setExtras(
                extraData as Map<String, Any>?,
                this@AppodealRewardedVerifier.adFormat
            )
            this.setAdNetworkName(adNetworkUnitId)
            this.setSelectedSdk(adNetworkSdk)
        }

        val adNetworkParams = this.buildNetworkParams(
            adObject,
            verifyParams,
            mediationEvent = mediationEvent
        )
        // The adapter and handler are kept in fields so later display events reach the same
        // handler.
        adRequestHolder = AdNetworkParamsFactory.createAdapter(adNetworkParams)
        // With no adapter or no handler, the result is DO_NOT_WAIT.
        return adRequestHolder?.let { adapter ->
            adListener = adapter.getAdNetworkHandler()
            adListener?.let { handler ->
                handler.onAdLoaded(adapter.getAdObject())
                handler.getVerificationStatus()

            }
        } ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Checks if verification should be skipped for the given ad network.
     *
     * @param adNetworkSdk The ad network SDK to check
     * @param adObject The ad object to report if verification is skipped
     * @return True if verification should be skipped, false otherwise
     */
    fun shouldSkipVerification(adNetworkSdk: AdSdk, adObject: Any?): Boolean {
        val reason = getNotVerifyReason(adNetworkSdk)
        if (reason != null) {
            // The event is always reported as rewarded, with the SDK id converted to Int.
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.REWARDED,
                reason,
                adNetworkSdk.id.toInt(),
                adNetworkSdk.name,
                System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    /**
     * Handles ad displayed events, delegating to the ad network handler.
     *
     * @param adObject The ad object being displayed
     * @param adContent The ad content
     * @param adNetworkSdk The ad network SDK
     * @param mediationUnitId The mediation ad unit ID
     * @param adNetworkUnitId The ad network ad unit ID
     * @param mediationCid The mediation cid
     * @param adNetworkCid The ad network cid
     * @param extraData Additional parameters for the ad
     * @param displayMediationEvent The ad quality listener for display events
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
            adObject = adObject,
            adContent = adContent,
            adNetworkSdk = adNetworkSdk,
            mediationUnitId = mediationUnitId,
            adNetworkUnitId = adNetworkUnitId,
            mediationCid = mediationCid,
            adNetworkCid = adNetworkCid,
            extraData = extraData,
            displayMediationEvent = displayMediationEvent
        )
    }


    override fun createAdObject(

        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        // Always builds an Appodeal rewarded instance; the excluded data argument is not used.
        return AdInstance(
            AdSdk.APPODEAL,
            view,
            AdFormat.REWARDED,
            unitId
        )
    }
}
