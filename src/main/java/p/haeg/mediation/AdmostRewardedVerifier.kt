package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AdmostRewardedVerifier(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<Any?, Any?>?,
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
            mediationEvent,
        )

        // When a not-verified reason exists, the listener is told and no adapter is created.
        if (isAdNotVerified(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT

        val adInstance = createAdInstance(
            adObject,
            mediationUnitId.orEmpty(),
            adContent
        ).also {
            // The ad object set in the constructor is replaced here by the ad content.
            it.setAdObject(adContent)
            // The ad network creative id takes priority, and the mediation creative id is used
            // only when it is null.
            it.setMediatorId(adNetworkCid ?: mediationCid)
            it.setExtras(extraData, extraDataConfig)
            it.setAdNetworkName(adNetworkUnitId)
            it.setSelectedSdk(adNetworkSdk)
        }

        val adapter = AdNetworkParamsFactory.createAdapter(
            createAdNetworkParams(
                adObject,
                adInstance,
                mediationEvent
            )
        )
        adNetworkAdapter = adapter

        // A missing adapter, missing handler or null status all resolve to DO_NOT_WAIT.
        return adapter?.let {
            val handler = it.adNetworkHandler()
            adNetworkHandler = handler
            handler?.onAdLoaded(it.adNetworkObject())
            handler?.verificationStatus()
        } ?: VerificationStatus.DO_NOT_WAIT
    }


    fun isAdNotVerified(
        adSdk: AdSdk,
        adNetworkAdObject: Any
    ): Boolean {
        // This becomes true only when adNotVerifyReason returns a reason, and in that case the
        // listener has been notified.
        var newAdVerified = false
        adNotVerifyReason(adSdk)?.let { reason ->
            mediationListener?.onAdNotVerified(
                adNetworkAdObject,
                AdFormat.REWARDED,
                reason,
                adSdk.getId().toInt(),
                adSdk.getName(),
                System.currentTimeMillis()
            )
            newAdVerified = true
        }
        return newAdVerified
    }


    override fun onAdDisplayed(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<Any?, Any?>?,
        displayMediationEvent: AdQualityListener?
    ) {
        super.onAdDisplayed(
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

        // This only reaches a handler set by an earlier verifyAd call on this instance.
        adNetworkHandler?.onAdDisplayed(adObject)
    }


    fun createAdInstance(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        return AdInstance(
            sdk = AdSdk.ADMOST,
            adObject = view,
            adFormat = AdFormat.REWARDED,
            identifierId = unitId
        )
    }
}
