/*
 * Verifies an interstitial from one network. When the base class gives a not-verified reason, it
 * reports that reason to the mediation listener. Otherwise it wraps the ad in an AdInstance,
 * builds network params and creates a network manager whose handler gets a load event at once. The
 * manager and handler are kept in adRequestHolder and adListener, and the returned status comes
 * from that handler. The listener variant only delegates to the base class.
 */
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

        // A reason ends the call here with DO_NOT_WAIT; no AdInstance or manager is created and
        // adListener keeps its previous value.
        if (notifyIfNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }
        createAdObject(adObject, mediationUnitId ?: "", adContent).apply {
            setAdObject(adContent)
            // The network's CID wins; mediationCid is used only when adNetworkCid is null.
            setMediatorId(adNetworkCid ?: mediationCid)
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, this@AutomatticInterstitialAdapter.adFormat)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }.let { adInstance ->
            buildNetworkParams(adObject, adInstance, mediationEvent)
        }.also { adNetworkParams ->
            AdNetworkParamsFactory.createAdapter(adNetworkParams).let { adNetworkManager ->
                adRequestHolder = adNetworkManager
                // The load event fires synchronously with the ad held by the manager's params;
                // when createAdapter gives null, adListener becomes null and the safe calls skip
                // the event.
                adListener = adNetworkManager?.getAdNetworkHandler()
                adListener?.onAdLoaded(adNetworkManager?.getAdNetworkParams()?.ad)
            }
        }
        // With no handler, for example after createAdapter returned null, the status falls back to
        // DO_NOT_WAIT.
        return adListener?.getVerificationStatus() ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Returns true only when getNotVerifyReason yields a reason. In that case it first sends
     * onAdNotVerified with the interstitial format, the SDK's id and name, and the current time.
     * The return inside also leaves the whole function, so false is reached only without a reason.
     */
    fun notifyIfNotVerified(adNetworkSdk: AdSdk, adObject: Any) : Boolean {
        getNotVerifyReason(adNetworkSdk)?.also {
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

    override fun createAdObject(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        // unitId is the only argument used. The ad content is set separately through
        // setAdObject by the caller.
        return AdInstance(AdSdk.AUTOMATTIC, view, AdFormat.INTERSTITIAL, unitId)
    }

}
