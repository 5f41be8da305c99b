/*
 * Verifies a rewarded ad that arrives through the ADMOST path. verifyAd first runs the base
 * verification, then stops with DO_NOT_WAIT if isAdNotVerified finds a reason against the SDK.
 * Otherwise it builds an AdInstance from the call arguments and asks AdNetworkParamsFactory for an
 * adapter. It stores that adapter and its handler in adRequestHolder and adListener, and returns
 * the handler's verification status. startVerificationWithListener only forwards to the base
 * class.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

open class AdmostRewardedVerifier(mediationParams: MediationParams) : MediationAdapterBase(mediationParams) {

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
            mediationEvent,
        )

        // A non-null reason from getNotVerifyReason ends verification here: the ad is reported
        // through mediationEvent and the caller is told not to wait.
        if (isAdNotVerified(adNetworkSdk, adObject)) return VerificationStatus.DO_NOT_WAIT

        val adInstance = createAdObject(
            adObject,
            mediationUnitId.orEmpty(),
            adContent
        ).also {
            // setAdObject receives adContent, not adObject; adObject was already passed to
            // createAdObject as the view.
            it.setAdObject(adContent)
            // The network cid takes precedence, and the mediation cid is used only when
            // adNetworkCid is null.
            it.setMediatorId(adNetworkCid ?: mediationCid)
            // The cast is unchecked, so a map whose keys are not Strings is not rejected at this
            // point.
            @Suppress("UNCHECKED_CAST")
            it.setExtras(extraData as Map<String, Any>?, adFormat)
            it.setAdNetworkName(adNetworkUnitId)
            it.setSelectedSdk(adNetworkSdk)
        }

        val adapter = AdNetworkParamsFactory.createAdapter(
            buildNetworkParams(
                adObject,
                adInstance,
                mediationEvent
            )
        )
        // Assigned even when the factory returns null, which replaces any earlier holder with
        // null.
        adRequestHolder = adapter

        // If the adapter is null, its handler is null, or the handler reports a null status, the
        // result falls back to DO_NOT_WAIT.
        return adapter?.let {
            val handler = it.getAdNetworkHandler()
            adListener = handler
            // onAdLoaded is called with the adapter's ad object before the status is read.
            handler?.onAdLoaded(it.getAdObject())
            handler?.getVerificationStatus()
        } ?: VerificationStatus.DO_NOT_WAIT
    }


    /**
     * Returns true when getNotVerifyReason gives a reason for adSdk, after reporting that reason
     * to the mediationEvent property with the SDK id as an Int, the SDK name and the current time
     * in milliseconds. A null reason returns false and sends no event.
     */
    fun isAdNotVerified(
        adSdk: AdSdk,
        adNetworkAdObject: Any
    ): Boolean {
        var newAdVerified = false
        getNotVerifyReason(adSdk)?.let { reason ->
            mediationEvent?.onAdNotVerified(
                adNetworkAdObject,
                adFormat,
                reason,
                adSdk.getId().toInt(),
                adSdk.getName(),
                System.currentTimeMillis()
            )
            // Set even when mediationEvent is null and no event was sent, so the caller still
            // skips verification.
            newAdVerified = true
        }
        return newAdVerified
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
        // excludedData is ignored; the instance is always tagged ADMOST and carries the current
        // adFormat.
        return AdInstance(AdSdk.ADMOST, view, adFormat, unitId)

    }
}
