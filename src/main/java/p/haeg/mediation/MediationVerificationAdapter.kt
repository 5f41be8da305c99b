/*
 * Checks a rewarded ad for mediation. verifyAd runs the base step, then stops with DO_NOT_WAIT if
 * the network has a not-verify reason. Otherwise it builds an AdInstance, fills it from the call's
 * arguments and wraps it in network parameters. Those parameters become adRequestHolder, and their
 * handler becomes adListener, which supplies the verification status.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class MediationVerificationAdapter(
    mediationParams: MediationParams
) : MediationAdapterBase(mediationParams) {
    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: AdQualityTimeoutListener?,
    ): VerificationStatus {
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent)
        // If the network has a not-verify reason, the listener is told and no per-ad handler is
        // created, so the display call later does nothing for that ad.
        if (isNotVerifiable(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null unit ID becomes "". createAdObject does not use excludedData; the content is set
        // by setAdObject below.
        val verificationData = createAdObject(
            view = adObject,
            unitId = mediationUnitId ?: "",
            excludedData = adContent
        ).apply {
            setAdObject(adContent)
            // The network CID wins over the mediation CID. Example: a null network CID with
            // mediation CID "m1" gives "m1".
            setMediatorId(adNetworkCid ?: mediationCid)
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, adFormat)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }

        val adapterParams = AdNetworkParamsFactory.createAdapter(
            buildNetworkParams(adObject = adObject, adData = verificationData, mediationEvent = mediationEvent)
        )
        // This is assigned even when it is null, which replaces any earlier holder.
        adRequestHolder = adapterParams

        val adapter = adapterParams?.let {
            adListener = it.getAdNetworkHandler()
            // onAdLoaded runs before the status is read, so the status is taken after the handler
            // has seen the ad.
            adListener?.onAdLoaded(it.getAdObject())
            adListener?.getVerificationStatus()
        }
        // If there are no adapter params or no status, the result is DO_NOT_WAIT.
        return adapter ?: VerificationStatus.DO_NOT_WAIT
    }

    private fun isNotVerifiable(networkName: AdSdk, adObject: Any): Boolean {
        val errorName: DirectMediationAdNotVerifyReason? = getNotVerifyReason(networkName)
        return if (errorName != null) {
            // The event always reports AdFormat.REWARDED and the current time. If the
            // mediationEvent field is null, nothing is sent, but the method still returns true.
            mediationEvent?.onAdNotVerified(adObject, AdFormat.REWARDED, errorName, networkName.id.toInt(), networkName.getName(), System.currentTimeMillis())
            true
        } else false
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
        // Only hands off to the base class.
        super.startVerificationWithListener(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, displayMediationEvent)
    }

    override fun createAdObject(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): AdInstance {
        // excludedData is not used. Every instance is tagged AUTOMATTIC and REWARDED.
        return AdInstance(AdSdk.AUTOMATTIC, view, AdFormat.REWARDED, unitId)

    }
}
