/*
 * After the base step, verifyAd stops with DO_NOT_WAIT when the network isn't configured,
 * reporting the reason to the timeout listener. Otherwise it builds the AdInstance, wraps it in a
 * session, and has AdNetworkParamsFactory create the adapter. It tells the adapter's handler of
 * the load at once and returns that handler's status. The format given at construction, REWARDED
 * by default, goes into the AdInstance, the extras and the not-verified report.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies the rewarded ads that Meson hands in, as [InterstitialVerifier] does its interstitials:
 * the placement is the extras' "ad_unit_id", and the network's handler, picked through
 * [AdNetworkParamsFactory], sees the ad at once. [MesonBannerVerifier] does the same for banners.
 */
open class MesonRewardedAdapter @JvmOverloads constructor(
    mediationParams: MediationParams,
    private val format: AdFormat = AdFormat.REWARDED
) : MediationAdapterBase(mediationParams) {

    override fun verifyAd(
        adObject: Any, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?,
        mediationCid: String?, adNetworkCid: String?, extraData: Map<*, *>?, mediationEvent: AdQualityTimeoutListener?
    ): VerificationStatus {
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent)
        // Runs after the base step, so the previous handler is already released even when this ad
        // is not verified.
        getNotVerifyReason(adNetworkSdk)?.let { reason ->
            mediationEvent?.onAdNotVerified(adObject, format, reason, adNetworkSdk.id.toInt(), adNetworkSdk.name, System.currentTimeMillis())
            return VerificationStatus.DO_NOT_WAIT
        }
        // A missing "ad_unit_id" gives an empty placement rather than null.
        val adData = createAdObject(adObject, extraData?.get("ad_unit_id")?.toString() ?: "", adContent).apply {
            setAdObject(adContent)
            // The network's creative id wins over the mediation one when both are given.
            setMediatorId(adNetworkCid ?: mediationCid)
            @Suppress("UNCHECKED_CAST")
            setExtras(extraData as Map<String, Any>?, format)
            setAdNetworkName(adNetworkUnitId)
            setSelectedSdk(adNetworkSdk)
        }
        adRequestHolder = AdNetworkParamsFactory.createAdapter(buildNetworkParams(adObject, adData, mediationEvent))
        adListener = adRequestHolder?.getAdNetworkHandler()
        // When the factory yields no handler, no load is reported and DO_NOT_WAIT is returned.
        return adListener?.let {
            it.onAdLoaded(adRequestHolder?.getAdObject())
            it.getVerificationStatus()
        } ?: VerificationStatus.DO_NOT_WAIT
    }

    override fun createAdObject(view: Any, unitId: String?, excludedData: Any?): AdInstance =
        AdInstance(AdSdk.MESON, view, format, unitId)
}
