package com.mibefen.sdk.engine

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.mibefen.sdk.adapter.AdQualityAdapterManager
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import p.haeg.mediation.ActivityProvider
import p.haeg.mediation.TrackedAd
import p.haeg.mediation.AdIntegrationException
import p.haeg.mediation.BannerAdFactory
import p.haeg.mediation.DbHelper
import p.haeg.mediation.InterstitialAdFactory
import p.haeg.mediation.MediationParams
import p.haeg.mediation.MibeFenLogger
import p.haeg.mediation.MibeFenSdkManager
import p.haeg.mediation.NativeAdFactory
import p.haeg.mediation.RewardedAdFactory

/**
 * The SDK's entry point: start it with the publisher's configuration, register ads, read their results.
 */
object MibeFen {
    private var appContext: Context? = null

    /** Starts the SDK: keeps the configuration, follows the app's activities, opens its storage, runs the init. */
    @JvmStatic
    fun initialize(context: Context, configuration: AHSdkConfiguration, listener: OnMibeFenInitializationCompleteListener?) {
        appContext = context.applicationContext ?: context
        (appContext as? Application)?.let { ActivityProvider.register(it) }
        DbHelper.getInstance(appContext)
        MibeFenSdkManager.config = configuration
        MibeFenSdkManager.startSdk(SystemClock.elapsedRealtime(), listener)
    }

    @JvmStatic
    fun getContext(): Context? = appContext

    /** The API mediation platforms use to have their ads verified. */
    @JvmStatic
    fun useAsDirectMediation(): AdQualityAdapterManager = MibeFenSdkManager.adQualityManager

    /**
     * Registers an interstitial of the given network; returns the listener to set on the ad, which
     * hands every event on to [listener]. An ad that can't be registered keeps [listener].
     */
    @JvmStatic
    @JvmOverloads
    fun <T> addInterstitial(adSdk: AdSdk, ad: Any, listener: Any?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): T =
        register(AdFormat.INTERSTITIAL, ad, listener) { InterstitialAdFactory.createInterstitialAd(MediationParams(adSdk, ad, inAppBidding, listener, ahListener, null)) }

    @JvmStatic
    @JvmOverloads
    fun <T> addRewardedAd(adSdk: AdSdk, ad: Any, listener: Any?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): T =
        register(AdFormat.REWARDED, ad, listener) { RewardedAdFactory.createRewardedAd(MediationParams(adSdk, ad, inAppBidding, listener, ahListener, null)) }

    @JvmStatic
    @JvmOverloads
    fun <T> addBannerView(adSdk: AdSdk, ad: Any, listener: Any?, ahListener: AHListener?, inAppBidding: InAppBidding? = null): T =
        register(AdFormat.BANNER, ad, listener) { BannerAdFactory.createBannerAd(MediationParams(adSdk, ad, inAppBidding, listener, ahListener, null)) }

    /** Verifies a loaded native ad of the given network (a Prebid one may come with its in-app bid) and gives its result. */
    @JvmStatic
    @JvmOverloads
    fun addNativeAd(adSdk: AdSdk, nativeAd: Any, ahListener: AHListener?, adUnitId: String? = null, inAppBidding: InAppBidding? = null): AdResult =
        try {
            NativeAdFactory.createNativeAd(MediationParams(adSdk, nativeAd, inAppBidding, null, ahListener, adUnitId))?.getAdResult()
        } catch (e: AdIntegrationException) {
            MibeFenLogger.logError(e.message, e)
            null
        } ?: AdResult(AdStateResult.UNKNOWN)

    @Suppress("UNCHECKED_CAST")
    private fun <T> register(adFormat: AdFormat, ad: Any, listener: Any?, create: () -> TrackedAd?): T {
        val instance = try {
            create()
        } catch (e: AdIntegrationException) {
            MibeFenLogger.logError(e.message, e)
            null
        } ?: return listener as T
        MibeFenSdkManager.adReferences.putAd(adFormat, ad, instance)
        return instance.getAd() as T
    }

    @JvmStatic
    fun getInterstitialResult(interstitialAd: Any?): AdResult = MibeFenSdkManager.getInterstitialResult(interstitialAd)

    @JvmStatic
    fun getRewardedResult(rewardedAd: Any?): AdResult = MibeFenSdkManager.getRewardedResult(rewardedAd)

    @JvmStatic
    fun removeBannerView(adView: Any?) = MibeFenSdkManager.removeBanner(adView)

    @JvmStatic
    fun removeInterstitial(interstitialAd: Any?) = MibeFenSdkManager.removeInterstitial(interstitialAd)

    @JvmStatic
    fun removeRewardedAd(rewardedAd: Any?) = MibeFenSdkManager.removeRewardedAd(rewardedAd)

    @JvmStatic
    fun removeRewardedInterstitial(rewardedInterstitialAd: Any?) = MibeFenSdkManager.removeRewardedInterstitial(rewardedInterstitialAd)
}
