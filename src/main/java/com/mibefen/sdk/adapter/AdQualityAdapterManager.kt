package com.mibefen.sdk.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import p.haeg.mediation.TrackedAd
import p.haeg.mediation.AdIntegrationException
import p.haeg.mediation.AdQualityTimeoutListener
import p.haeg.mediation.AdStateRegistry
import p.haeg.mediation.AdVerifier
import p.haeg.mediation.BannerAdFactory
import p.haeg.mediation.InterstitialAdFactory
import p.haeg.mediation.MediationParams
import p.haeg.mediation.MibeFenLogger
import p.haeg.mediation.RewardedAdFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The API mediation platforms use: they hand in each ad they loaded and tell when they show it;
 * the SDK verifies it and answers through the platform's [AdQualityListener].
 */
class AdQualityAdapterManager {
    val directMediationAdReferences = AdStateRegistry<TrackedAd>()
    private val integrated = AtomicBoolean(false)

    fun isMediationIntegrated(): Boolean = integrated.get()

    /**
     * Verifies an ad the platform loaded; the answer says whether the platform should wait for the
     * verdict before showing it. Formats and platforms the SDK has no verifier for are not waited on.
     */
    fun verifyAd(
        mediation: AdSdk, adFormat: AdFormat, adObject: Any, adContent: String?, adNetworkSdk: AdSdk,
        mediationUnitId: String?, adNetworkUnitId: String?, mediationCid: String?, adNetworkCid: String?,
        extraData: Map<*, *>?, listener: AdQualityListener, timeoutMillis: Long? = null
    ): VerificationStatus {
        integrated.set(true)
        val verifier = directMediationAdReferences.getAd(adFormat, adObject) as? AdVerifier
            ?: createVerifier(mediation, adFormat, adObject, mediationUnitId)?.also {
                directMediationAdReferences.putAd(adFormat, adObject, it)
            }
            ?: return VerificationStatus.DO_NOT_WAIT
        return verifier.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid,
            extraData, AdQualityTimeoutListener(listener, timeoutMillis))
    }

    /** The platform shows an ad it handed in before. */
    fun onAdDisplayed(
        adFormat: AdFormat, adObject: Any, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?,
        adNetworkUnitId: String?, mediationCid: String?, adNetworkCid: String?, extraData: Map<*, *>?, listener: AdQualityListener?
    ) {
        (directMediationAdReferences.getAd(adFormat, adObject) as? AdVerifier)?.startVerificationWithListener(
            adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, listener
        )
    }

    private fun createVerifier(mediation: AdSdk, adFormat: AdFormat, adObject: Any, mediationUnitId: String?): AdVerifier? {
        val params = MediationParams(mediation, adObject, null, null, null, mediationUnitId)
        return try {
            when (adFormat) {
                AdFormat.BANNER -> BannerAdFactory.createBannerAd(params)
                AdFormat.INTERSTITIAL -> InterstitialAdFactory.createInterstitialAd(params)
                AdFormat.REWARDED -> RewardedAdFactory.createRewardedAd(params)
                else -> null
            } as? AdVerifier
        } catch (e: AdIntegrationException) {
            MibeFenLogger.logError(e.message, e)
            null
        }
    }

    fun removeAd(adFormat: AdFormat, adObject: Any) {
        directMediationAdReferences.releaseByFormat(adFormat, adObject)
    }

    fun removeAllViews() {
        directMediationAdReferences.releaseAll()
    }

    fun removeBannerViews(views: List<ViewGroup>) {
        directMediationAdReferences.releaseBanners(views)
    }
}
