/*
 * Checks an AdMost interstitial for ad quality. verifyAd first runs the base verification. If
 * getNotVerifyReason gives a reason for the SDK, it reports onAdNotVerified and returns
 * DO_NOT_WAIT. Otherwise it builds an AdInstance, turns it into network params and creates
 * adRequestHolder through AdNetworkParamsFactory. The handler from that holder decides the
 * returned status. startVerificationWithListener relies on the adListener that verifyAd set, so it
 * only acts after a verifyAd call that got that far.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AdmostInterstitialAdapter(mediationParams: MediationParams) :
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
        // When this is true, the method returns before adRequestHolder or adListener is assigned.
        if (isNotVerifiable(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null mediation unit id becomes an empty string; createAdObject ignores the content
        // argument.
        val adData = createAdObject(adObject, mediationUnitId ?: "", adContent)
        adData.apply {
            // The instance's adObject takes the content string here, not the object given to
            // createAdObject.
            this.adObject = adContent
            // The network cid wins; the mediation cid is used only when it is null.
            mediatorId = adNetworkCid ?: mediationCid
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, this@AdmostInterstitialAdapter.adFormat)
            adNetworkName = adNetworkUnitId
            selectedSdk = adNetworkSdk
        }

        val adRequest = buildNetworkParams(
            adObject,
            adData,
            mediationEvent
        )

        // If the factory or the holder gives no handler, the let block is skipped and DO_NOT_WAIT
        // is returned.
        adRequestHolder = AdNetworkParamsFactory.createAdapter(adRequest)
        adListener = adRequestHolder?.getAdNetworkHandler()
        adListener?.let {
            // The handler receives the loaded ad before its verification status is read and
            // returned.
            it.onAdLoaded(adRequestHolder?.getAdObject())
            return it.getVerificationStatus()
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    private fun isNotVerifiable(adNetworkSdk: AdSdk, adObject: Any): Boolean {
        // This reads the class's mediationEvent property, not the verifyAd parameter of the same
        // name.
        getNotVerifyReason(adNetworkSdk)?.let { notVerifyReason: DirectMediationAdNotVerifyReason ->
            mediationEvent?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                notVerifyReason,
                adNetworkSdk.getId().toInt(),
                adNetworkSdk.getName(),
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
        // If verifyAd never set adListener, this call does nothing.
        adListener?.getParams()?.setAdView(adObject)

    }

    override fun createAdObject(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ) =
        AdInstance(
            AdSdk.ADMOST,
            view,
            AdFormat.INTERSTITIAL,
            unitId
        )
}
