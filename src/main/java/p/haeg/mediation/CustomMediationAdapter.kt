package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class CustomMediationAdapter(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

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
    ): VerificationStatus? {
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
        // A missing config or debug flag yields null, which is not false, so verification still
        // continues.
        val isDebug = MibeFenSdkManager.getConfig()?.c()?.isDebug
        // Outside debug builds, custom mediation is refused and the caller is told not to wait.
        if (isDebug == false) {
            MibeFenLogger.logError("Custom Mediation Should Run Only On Debug")
            return VerificationStatus.DO_NOT_WAIT
        }
        // When a not-verify reason exists, the listener has already been notified, so return
        // immediately.
        if (shouldSkipVerification(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT

        // A null mediation unit id becomes an empty string, because AdInstance takes a
        // non-null id.
        val verificationData = createVerificationData(adObject, mediationUnitId.orEmpty(), adContent)
            .apply {
                this.adObject = adContent
                // The network creative id takes precedence, and the mediation id is used only when
                // it is null.
                this.mediatorId = adNetworkCid ?: mediationCid
                setExtras(extraData, extraDataConfig)
                this.adUnitName = adNetworkUnitId
                this.selectedAdSdk = adNetworkSdk
            }

        val params = createAdNetworkParams(adObject, verificationData, mediationEvent)
        // The adapter and handler are stored even when null, so a later notifyAdDisplayed sees the
        // current state.
        val adapter = AdNetworkParamsFactory.createAdapter(params)
        adNetworkAdapter = adapter
        if (adapter != null) {
            val handler = adapter.getAdNetworkHandler()
            adNetworkHandler = handler
            handler?.apply {
                onAdLoaded(adapter.getAdView())
                // Returns the handler's status as soon as it is non-null, and otherwise falls
                // through to DO_NOT_WAIT.
                getVerificationStatus()?.let { return it }
            }
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    fun shouldSkipVerification(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        val reason = getNotVerifyReason(adNetworkSdk) ?: return false
        // Always reported as REWARDED, whatever the actual ad.
        mediationListener?.onAdNotVerified(adObject, AdFormat.REWARDED, reason, adNetworkSdk.id, adNetworkSdk.getName(), System.currentTimeMillis())
        return true
    }

    override fun notifyAdDisplayed(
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

        // Does nothing if verifyAd never produced a handler.
        adNetworkHandler?.onAdDisplayed(adObject)
    }

    /**
     * excludedData is accepted but not used; the format is always REWARDED and the SDK always
     * CUSTOM.
     */
    fun createVerificationData(
        view: Any,
        unitId: String,
        excludedData: Any?,
    ): AdInstance {
        return AdInstance(AdSdk.CUSTOM, view, AdFormat.REWARDED, unitId)
    }
}
