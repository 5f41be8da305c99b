/*
 * Runs ad verification for the custom mediation path. verifyAd first calls the base class, then
 * stops early when debug is explicitly off or getNotVerifyReason gives a reason. Otherwise it
 * builds an AdInstance tagged AdSdk.CUSTOM, turns it into network params and an adapter through
 * AdNetworkParamsFactory, and stores that adapter and its handler in adRequestHolder and
 * adListener. The handler is told the ad has loaded, and its verification status is returned if it
 * has one. Every other path returns DO_NOT_WAIT.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

open class CustomMediationAdapter(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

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
        val isDebug = MibeFenSdkManager.config?.getSdkDebug()?.isDebug
        // Only an explicit false stops here. A missing config or debug setting leaves isDebug
        // null, and verification continues.
        if (isDebug == false) {
            MibeFenLogger.logError("Custom Mediation Should Run Only On Debug")
            return VerificationStatus.DO_NOT_WAIT
        }
        if (shouldSkipVerification(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT

        // A null mediation unit id becomes an empty string, because AdInstance takes a
        // non-null id.
        val verificationData = createAdObject(adObject, mediationUnitId.orEmpty(), adContent)
            .apply {
                this.adObject = adContent
                // The network's creative id is used when present; otherwise the mediation one is
                // used.
                this.mediatorId = adNetworkCid ?: mediationCid
                @Suppress("UNCHECKED_CAST")
                setExtras(extraData as Map<String, Any>?, adFormat)
                this.adNetworkName = adNetworkUnitId
                this.selectedSdk = adNetworkSdk
            }

        val params = buildNetworkParams(adObject, verificationData, mediationEvent)
        // The adapter and handler are stored even when null, so a later display call sees the
        // current state.
        val adapter = AdNetworkParamsFactory.createAdapter(params)
        adRequestHolder = adapter
        if (adapter != null) {
            val handler = adapter.getAdNetworkHandler()
            adListener = handler
            handler?.apply {
                onAdLoaded(adapter.getAdObject())
                // A non-null status returns straight out of verifyAd from inside the apply block,
                // so the final DO_NOT_WAIT is reached only when the handler is null or has no
                // status.
                getVerificationStatus()?.let { return it }
            }
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Returns true only when getNotVerifyReason gives a reason for this SDK. In that case it first
     * reports onAdNotVerified with the current time. A null reason means the ad should be
     * verified.
     */
    fun shouldSkipVerification(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        val reason = getNotVerifyReason(adNetworkSdk) ?: return false
        // This uses the class's mediationEvent property, not the listener that was passed to
        // verifyAd.
        mediationEvent?.onAdNotVerified(adObject, adFormat, reason, adNetworkSdk.id, adNetworkSdk.getName(), System.currentTimeMillis())
        return true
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

        excludedData: Any?,
    ): AdInstance {
        // excludedData is ignored here. The instance always reports AdSdk.CUSTOM, and verifyAd
        // records the real network separately in selectedSdk.
        return AdInstance(AdSdk.CUSTOM, view, adFormat, unitId)
    }
}
