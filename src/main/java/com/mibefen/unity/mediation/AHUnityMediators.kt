package com.mibefen.unity.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.unity3d.player.UnityPlayer

/**
 * The Unity engine's way into the SDK: it starts the SDK with the configuration the engine built,
 * and holds [ahAnalyze], the listener the MAX bridge registers every ad with. The verdicts it gets
 * are kept for the engine to read ([lastResult]).
 */
object AHUnityMediators {
    /** The latest verdict per ad, as "format:network" to result, for the engine to poll. */
    @JvmStatic
    val lastResult: MutableMap<String, AdResult> = java.util.concurrent.ConcurrentHashMap()

    @JvmField
    var ahAnalyze: AHListener = object : AHListener {
        override fun onAdVerified(ad: Any?, adSdk: AdSdk, adFormat: AdFormat, adResult: AdResult) {
            lastResult["$adFormat:$adSdk"] = adResult
        }

        override fun onAdBlocked(ad: Any?, adSdk: AdSdk, adFormat: AdFormat, adResult: AdResult) {
            lastResult["$adFormat:$adSdk"] = adResult
        }
    }

    /** Starts the SDK in the engine's activity with the engine's configuration. */
    @JvmStatic
    @JvmOverloads
    fun startSdk(
        configuration: AHConfigurationWrapperBuilder,
        activity: Activity? = UnityPlayer.currentActivity,
        listener: OnMibeFenInitializationCompleteListener? = null
    ) {
        activity ?: return
        MibeFen.initialize(activity, configuration.buildAHSdkConfiguration(), listener)
    }
}
