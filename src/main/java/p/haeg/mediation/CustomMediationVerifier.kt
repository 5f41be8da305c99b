/*
 * Checks a custom mediation banner, which is allowed only when the SDK reports debug mode, and
 * builds its ad data and network adapter. verifyAd runs the base class step, then the debug gate,
 * then the block check, then fills an AdInstance and gets an adapter from AdNetworkParamsFactory.
 * The adapter is kept in adRequestHolder and its handler in adListener, and that handler's status
 * is the result. Any early exit or missing handler yields DO_NOT_WAIT.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class CustomMediationVerifier(mediationParams: MediationParams) :
    MediationAdapterBase(mediationParams) {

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

        val config = MibeFenSdkManager.config
        val debug = config?.getSdkDebug()
        // Stops only when both the config and its debug settings exist and say debug is off. A
        // missing config or missing debug settings lets verification go on.
        if (config != null && debug != null && !debug.isDebug()) {
            MibeFenLogger.logError("Custom Mediation Should Run Only On Debug")
            return VerificationStatus.DO_NOT_WAIT
        }

        // A non-null reason from getNotVerifyReason ends verification here, after the debug gate.
        val isDirectBlock = isBlocked(adNetworkSdk, adObject)

        if (isDirectBlock) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A missing mediation unit id becomes an empty string.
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

        // The adapter may be null, and then adListener and the ad are null as well.
        adRequestHolder = AdNetworkParamsFactory.createAdapter(params)
        adListener = adRequestHolder?.getAdNetworkHandler()
        val ad = adRequestHolder?.getAdObject()
        // onAdLoaded and the status read happen only when a handler exists. Otherwise the result
        // falls back to DO_NOT_WAIT.
        return adListener?.let {
            it.onAdLoaded(ad)
            it.getVerificationStatus()
        } ?: VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Reports the block through the mediationEvent member, not the verifyAd parameter with the
     * same name, since this method takes no such parameter.
     */
    private fun isBlocked(
        adNetworkSdk: AdSdk,
        adObject: Any
    ): Boolean {
        val directIds = getNotVerifyReason(adNetworkSdk)

        if (directIds != null) {
            // The report always says BANNER, which matches the format set in createAdObject.
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.BANNER,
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
        return AdInstance(AdSdk.CUSTOM, view, AdFormat.BANNER, unitId)

    }
}
