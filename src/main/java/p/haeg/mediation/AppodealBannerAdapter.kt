/*
 * Verifies Appodeal banner ads. verifyAd first runs the base verification. If getNotVerifyReason
 * returns a reason, it reports a not-verified event and returns DO_NOT_WAIT. Otherwise it builds
 * an AdInstance, fills in its fields from the call's arguments and builds network params from it.
 * AdNetworkParamsFactory turns those params into adRequestHolder, whose handler becomes
 * adListener. That handler gets onAdLoaded at once, and its verificationStatus becomes the result.
 * adRequestHolder and adListener are replaced on each call, so later calls drop the earlier holder
 * and handler.
 */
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
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {

        super.verifyAd(
            adObject = adObject,
            adContent = adContent,
            adNetworkSdk = adNetworkSdk,
            mediationUnitId = mediationUnitId,
            adNetworkUnitId = adNetworkUnitId,
            mediationCid = mediationCid,
            adNetworkCid = adNetworkCid,
            extraData = extraData,
            mediationEvent = mediationEvent
        )

        // Once a not-verified event has been sent, no holder or listener is created for this ad.
        if (checkNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // createAdObject here ignores excludedData, so passing adContent has no effect on the
        // instance.
        val mediationData = createAdObject(
            view = adObject,
            unitId = mediationUnitId ?: "",
            excludedData = adContent
        ).apply {
            // Replaces the adObject set in createAdObject with the ad content string.
            this.adObject = adContent
            // The ad network's cid is preferred, with the mediation cid used when it is null.
            mediatorId = adNetworkCid ?: mediationCid
            // The unchecked cast requires extraData's keys to be strings.
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, adFormat)
            // adNetworkName is filled from the ad network unit id, not from a name.
            adNetworkName = adNetworkUnitId
            selectedSdk = adNetworkSdk
        }

        val adParams = buildNetworkParams(
            adObject = adObject,
            adData = mediationData,
            mediationEvent = mediationEvent,
        )

        adRequestHolder = AdNetworkParamsFactory.createAdapter(adParams)
        adListener = adRequestHolder?.getAdNetworkHandler()

        // onAdLoaded is called with the holder's ad object before the status is read. A null
        // holder or handler leaves this null, and the method then returns DO_NOT_WAIT.
        val verificationStatus = adListener?.apply {
            onAdLoaded(adRequestHolder?.getAdObject())
        }?.verificationStatus

        return verificationStatus ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Returns true and reports through the class's mediationEvent whenever a reason exists, even
     * when mediationEvent is null and nothing is sent.
     */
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

    /**
     * Adds nothing to the base behaviour and only forwards every argument.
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
        displayMediationEventListener: AdQualityListener?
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
            displayMediationEventListener
        )
    }

    /**
     * unitId is passed on, but excludedData goes unread.
     */
    override fun createAdObject(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        // The SDK and format are fixed, whatever the caller passes.
        return AdInstance(AdSdk.APPODEAL, view, AdFormat.BANNER, unitId)
    }

}
