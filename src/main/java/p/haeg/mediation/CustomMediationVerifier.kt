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

        val config = SdkConfigManager.getConfig()
        val debug = config?.getSdkDebug()
        // Outside debug builds verification stops here; with no config or no debug flag it
        // continues.
        if (config != null && debug != null && !debug.isDebug()) {
            MibeFenLogger.logError("Custom Mediation Should Run Only On Debug")
            return VerificationStatus.DO_NOT_WAIT
        }

        // Networks excluded from verification are reported to the listener and skipped.
        val isDirectBlock = isBlocked(adNetworkSdk, adObject)

        if (isDirectBlock) {
            return VerificationStatus.DO_NOT_WAIT
        }

        val adData = createVerifier(adObject, mediationUnitId ?: "", adDataForAh)
        adData.setAdContent(adDataForAh)
        adData.setCreativeId(adNetworkCid ?: mediationCid)
        adData.setExtraData(extraData, mediationParams)
        adData.setAdNetworkUnitId(adNetworkUnitId)
        adData.setAdNetworkSdk(adNetworkSdk)

        val params = createAdNetworkParams(adObject, adData, mediationEvent)

        // The adapter is stored on the instance, unlike the handler-only approach, so later calls
        // can reach it.
        adNetworkAdapter = AdNetworkParamsFactory.createAdapter(params)
        adNetworkHandler = adNetworkAdapter?.getAdNetworkHandler()
        val ad = adNetworkAdapter?.getAdObject()
        // onAdLoaded runs only when a handler exists; the handler then decides whether to wait for
        // display.
        return adNetworkHandler?.let {
            it.onAdLoaded(ad)
            it.isAdNetworkDiagnosingOnlyOnDisplay()
        } ?: VerificationStatus.DO_NOT_WAIT
    }

    private fun isBlocked(
        adNetworkSdk: AdSdk,
        adObject: Any
    ): Boolean {
        val directIds = getNotVerifyReason(adNetworkSdk)

        if (directIds != null) {
            mediationListener?.onAdNotVerified(
                mediationObject = adObject,
                adFormat = AdFormat.BANNER,
                reason = directIds,
                adSdk = adNetworkSdk.id.toInt(),
                adSdkName = adNetworkSdk.getName(),
                timeNotVerified = System.currentTimeMillis()
            )
            return true
        }
        return false
    }

    override fun onAdDisplayed(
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
        super.onAdDisplayed(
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
        // Does nothing unless verifyAd already created a handler.
        adNetworkHandler?.onAdShown(adObject)
    }

    override fun createVerifier(
        adObject: Any,
        mediationUnitId: String,
        unitName: Any?
    ): AdInstance {
        return AdInstance(AdSdk.CUSTOM, adObject, AdFormat.BANNER, mediationUnitId)
    }
}
