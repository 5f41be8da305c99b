package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Class AutomatticInterstitialAdapter for Network Automattic
 **/
class AutomatticInterstitialAdapter(mediationParams: MediationParams) :
        MediationAdapterBase(mediationParams) {

    /**
     * Verifies first, then builds the mediator data and adapter, and reports whether to wait based
     * on the created handler's diagnosing mode.
     */
    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String?, Any?>?,
        mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {
        // Runs the base bookkeeping before the early return below, so it happens even for ads that
        // are not verified.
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

        // When a not-verify reason exists, no adapter is created, and the caller is told not to
        // wait.
        if (notifyIfNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }
        // A null mediation unit id becomes an empty string. The network creative id is preferred
        // over the mediation one for the mediator id.
        createMediatorData(adObject, mediationUnitId ?: "", adContent).apply {
            setAdObject(adContent)
            setMediatorId(adNetworkCid ?: mediationCid)
            setExtras(extraData, this@AutomatticInterstitialAdapter.adFormat)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }.let { adInstance ->
            createAdNetworkParams(adObject, adInstance, mediationEvent)
        }.also { adNetworkParams ->
            AdNetworkParamsFactory.createAdapter(adNetworkParams).let { adNetworkManager ->
                adNetworkHandler = adNetworkManager?.handler
                // The loaded event is fired right after the adapter is created. If the factory
                // returns null, nothing is loaded and the handler stays null.
                adNetworkManager?.handler?.onAdLoaded(adNetworkManager?.adNetworkParams?.ad)
            }
        }
        // Without a handler, this falls back to DO_NOT_WAIT, so a failed adapter creation never
        // blocks the caller.
        return adNetworkHandler?.isAdNetworkDiagnosingOnlyOnDisplay ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Returns true only after onAdNotVerified was sent. The event always reports INTERSTITIAL,
     * whatever the adFormat field holds.
     */
    fun notifyIfNotVerified(adNetworkSdk: AdSdk, adObject: Any) : Boolean {
        checkNotVerifyReason(adNetworkSdk)?.also {
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                it,
                adNetworkSdk.id.toInt(),
                adNetworkSdk.name,
                System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    override fun notifyAdDisplayed(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String?, Any?>?,
        displayMediationEvent: AdQualityListener?
    ) {
        super.notifyAdDisplayed(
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
        // The handler is null when verifyAd never created one, so display is then only recorded by
        // the base class.
        adNetworkHandler?.onAdDisplayed(adObject)
    }

    fun createMediatorData(
        adObject: Any,
        mediationAdUnitId: String?,
        adContent: Any?
    ): AdInstance {
        // mediationAdUnitId is the only argument used. adContent is set separately through
        // setAdObject by the caller.
        return AdInstance(
            mediationSdkName = AdSdk.AUTOMATTIC,
            ad = adObject,
            adFormat = AdFormat.INTERSTITIAL,
            adUnitMediationId = mediationAdUnitId
        )
    }
}
