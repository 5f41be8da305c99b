package com.mibefen.sdk.engine

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.mibefen.sdk.adapter.AdQualityAdapterManager
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import p.haeg.mediation.ActivityProvider
import p.haeg.mediation.MibeFenSdkManager

/**
 * The SDK's entry point: start it with the publisher's configuration, register ads, read their results.
 */
object MibeFen {
    private var appContext: Context? = null

    /** Starts the SDK: keeps the configuration, follows the app's activities, runs the init. */
    @JvmStatic
    fun initialize(context: Context, configuration: AHSdkConfiguration, listener: OnMibeFenInitializationCompleteListener?) {
        appContext = context.applicationContext ?: context
        (appContext as? Application)?.let { ActivityProvider.register(it) }
        MibeFenSdkManager.config = configuration
        MibeFenSdkManager.startSdk(SystemClock.elapsedRealtime(), listener)
    }

    @JvmStatic
    fun getContext(): Context? = appContext

    /** The API mediation platforms use to have their ads verified. */
    @JvmStatic
    fun useAsDirectMediation(): AdQualityAdapterManager = MibeFenSdkManager.adQualityManager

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
