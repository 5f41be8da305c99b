package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Interstitial adapter for ads served through XMediator; load and display calls are routed to the
 * ad-network handler picked for the ad.
 */
internal class XMediatorInterstitialAdapter(mediationParams: MediationParams) :
    MediationAdapterBase(mediationParams) {

    override fun handleAdLoad(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: MutableMap<Any?, Any?>?,
        mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {

        // The base class runs first on every load, including ads that are later reported as not
        // verifiable.
        super.handleAdLoad(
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

        // An SDK with a not-verify reason is reported to the listener and never reaches a handler,
        // so the mediator is told not to wait.
        if (notifyIfNotVerifiable(adNetworkSdk, adObject))
            return VerificationStatus.DO_NOT_WAIT

        // A null mediation unit id becomes an empty string here.
        val adInstance = createAdInstance(adObject, mediationUnitId ?: "", adContent)
        adInstance.apply {
            setAdObject(adContent)
            // The ad-network creative id wins; the mediation one is used only when it is null.
            setMediatorId(adNetworkCid ?: mediationCid)
            setExtras(extraData, extrasConfig)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }

        val adxMediationParams = createAdNetworkParams(adObject, adInstance, mediationEvent)

        val adSerializer = AdNetworkParamsFactory.createAdapter(adxMediationParams)
        // The handler is kept in a field so handleAdDisplay can reach the same one later; it
        // becomes null when no adapter matches.
        adNetworkHandler = adSerializer?.getAdNetworkHandler()
        adNetworkHandler?.let {
            it.onAdLoaded(adSerializer?.getAdNetworkParams()?.ad)
            // The handler decides whether the mediator waits, based on whether it diagnoses only
            // at display time.
            return it.isAdNetworkDiagnosingOnlyOnDisplay
        }
        // Reached only when no handler exists for this ad.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun createAdInstance(view: Any, unitId: String?, excludedData: Any?): AdInstance =
        AdInstance(AdSdk.XMEDIATOR, view, AdFormat.INTERSTITIAL, unitId)

    /**
     * Returns true when the SDK cannot be verified, after the listener has been told; with no
     * listener the result is still true.
     */
    fun notifyIfNotVerifiable(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        val directSdkReason = getNotVerifyReason(adNetworkSdk)
        return if (directSdkReason != null) {
            mediationListener?.onAdNotVerified(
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

    override fun handleAdDisplay(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: MutableMap<Any?, Any?>?,
        displayMediationEvent: AdQualityListener?
    ) {
        super.handleAdDisplay(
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

        // Does nothing if load found no handler or was skipped as not verifiable.
        adNetworkHandler?.onAdDisplayed(adObject)
    }

}
