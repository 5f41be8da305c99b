/*
 * Checks whether an Appodeal interstitial may be verified and, if so, builds the ad data and a
 * network adapter and reports the ad as loaded right away. verifyAd runs the base class step
 * first, then the block check, then fills an AdInstance, and hands it through buildNetworkParams
 * to AdNetworkParamsFactory. The adapter it gets is kept in adRequestHolder and its handler in
 * adListener, and that handler's status is the result. Any early exit or missing adapter yields
 * DO_NOT_WAIT.
 */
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

        // A non-null reason from getNotVerifyReason ends verification here, before any ad data or
        // adapter is built.
        val isDirectBlock = isDirectMediationBlocked(adNetworkSdk, adObject)

        if (isDirectBlock) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A missing mediation unit id becomes an empty string, so the AdInstance always gets a
        // non-null id.
        val adData = createAdObject(adObject, mediationUnitId ?: "", adDataForAh)
        adData.setAdObject(adDataForAh)
        // The ad network creative id wins, and the mediation creative id is used only when it is
        // null.
        adData.setMediatorId(adNetworkCid ?: mediationCid)
        // The cast does not check key types, so extraData is expected to be keyed by strings.
        @Suppress("UNCHECKED_CAST")
        adData.setExtras(extraData as Map<String, Any>?, adFormat)
        adData.setAdNetworkName(adNetworkUnitId)
        adData.setSelectedSdk(adNetworkSdk)

        val params = buildNetworkParams(adObject, adData, mediationEvent)

        // createAdapter may return null, and then adListener is null too, which makes the method
        // return DO_NOT_WAIT.
        val adapter = AdNetworkParamsFactory.createAdapter(params)
        adRequestHolder = adapter
        adListener = adapter?.getAdNetworkHandler()
        val ad = adapter?.getAdNetworkParams()?.ad
        // The handler is told the ad has loaded as soon as it exists, before its verification
        // status is read.
        adListener?.onAdLoaded(ad)
        return adListener?.getVerificationStatus() ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Reports the block through the mediationEvent member, not the verifyAd parameter with the
     * same name, since this method takes no such parameter.
     */
    private fun isDirectMediationBlocked(
        adNetworkSdk: AdSdk,
        adObject: Any
    ): Boolean {
        val directIds = getNotVerifyReason(adNetworkSdk)

        if (directIds != null) {
            // The report always says INTERSTITIAL, which matches the format set in createAdObject.
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                directIds,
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
        adDataForAh: String?,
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
            adDataForAh,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            displayMediationEvent
        )
    }

    override fun createAdObject(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        return AdInstance(AdSdk.APPODEAL, view, AdFormat.INTERSTITIAL, unitId)

    }
}
