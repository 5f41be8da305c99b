/*
 * Verifies XMediator interstitial ads. verifyAd runs the base verification first. If the network
 * SDK has a not-verify reason, it returns DO_NOT_WAIT. Otherwise it builds an AdInstance, derives
 * network params from it, and obtains an adapter from the factory. It stores that adapter and its
 * handler, signals a load with the session's ad, and returns the handler's status.
 * startVerificationWithListener simply delegates to the base class.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class XMediatorInterstitialAdapter(mediationParams: MediationParams) :
    MediationAdapterBase(mediationParams) {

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

        // When the SDK has a reason not to verify, the listener has already been notified, so
        // verification stops without waiting.
        if (notifyIfNotVerifiable(adNetworkSdk, adObject))
            return VerificationStatus.DO_NOT_WAIT

        // A null mediation unit ID becomes an empty string.
        val adInstance = createAdObject(adObject, mediationUnitId ?: "", adContent)
        adInstance.apply {
            setAdObject(adContent)
            // The network creative ID is preferred, and the mediation creative ID is used when it
            // is null.
            setMediatorId(adNetworkCid ?: mediationCid)
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, adFormat)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }

        val adxMediationParams = buildNetworkParams(adObject, adInstance, mediationEvent)

        val adSerializer = AdNetworkParamsFactory.createAdapter(adxMediationParams)
        // The handler is kept in a field so the display call can reach the same one later; it
        // becomes null when no adapter matches.
        adRequestHolder = adSerializer
        adListener = adSerializer?.getAdNetworkHandler()
        // When a handler exists, it receives the session's ad as the loaded view and its status is
        // returned. Without a handler, the method falls through to DO_NOT_WAIT.
        adListener?.let {
            it.onAdLoaded(adSerializer?.getAdNetworkParams()?.ad)
            return it.getVerificationStatus()
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Always an XMEDIATOR interstitial instance. excludedData is not used.
     */
    override fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance =
        AdInstance(AdSdk.XMEDIATOR, view, AdFormat.INTERSTITIAL, unitId)

    /**
     * Returns true only after notifying the listener held in the mediationEvent property, not
     * verifyAd's parameter of the same name. Returns false when getNotVerifyReason gives null.
     */
    fun notifyIfNotVerifiable(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        val directSdkReason = getNotVerifyReason(adNetworkSdk)
        return if (directSdkReason != null) {
            // The SDK ID is converted with toInt, and the timestamp is the current epoch time in
            // milliseconds.
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                directSdkReason,
                adNetworkSdk.getId().toInt(),
                adNetworkSdk.getName(),
                System.currentTimeMillis()
            )
            true
        } else {
            false
        }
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


}
