package com.mibefen.unity.mediation

import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdSdk

/**
 * Wrapper to hold the configuration of a AH sdk library.
 */
data class AHConfigurationWrapperBuilder(
    val apiKey: String,
    val adNetworksToMonitor: String? = null,
    val ahSdkDebug: AHSdkDebug = AHSdkDebug(false),
    val muteAd: Boolean = false,
    val limitFullscreenAdsInSeconds: Int = 0,
    val specificAdNetworkToLimitTime: String? = null
) {

    /**
     * Network lists are comma-separated integer ids, e.g. "1,5" maps to AdSdk.valueFrom(1) and
     * AdSdk.valueFrom(5); a non-numeric entry or spaces make toInt() throw NumberFormatException.
     */
    fun buildAHSdkConfiguration(): AHSdkConfiguration {
        val builder = AHSdkConfiguration.Builder(apiKey)

        // collect sdk to monitor
        adNetworksToMonitor?.let {
            // A null list skips targeting entirely, while an empty string still splits to one
            // empty entry and fails on toInt().
            builder.withTargetedNetworks(*it.split(",").map { netId ->
                AdSdk.valueFrom(netId.toInt())
            }.toTypedArray())
        }

        // setup debug
        builder.withDebugConfig(ahSdkDebug)

        // mute ads
        builder.withMuteAd(muteAd)

        // fullscreen ad time limit
        builder.withInterstitialAdTimeLimit(limitFullscreenAdsInSeconds)

        // fullscreen ad time limit for the listed networks only
        specificAdNetworkToLimitTime?.let {
            // Runs after the global limit call and reuses the same seconds value, scoped to only
            // the listed networks.
            builder.withInterstitialAdTimeLimit(
                limitFullscreenAdsInSeconds,
                *it.split(",").map { netId ->
                    AdSdk.valueFrom(netId.toInt())
                }.toTypedArray()
            )
        }

        return builder.build()
    }
}
