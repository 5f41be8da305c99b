/*
 * Mutes the Google Mobile Ads and AppLovin SDKs when the SDK config asks for muting and the
 * block-list config allows it. Each SDK is touched only if its classes are present at runtime.
 * Exceptions from either call are swallowed, so a mute already applied stays in place if a later
 * one fails.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.MibeFen
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds

internal object MuteHelper {

    /**
     * A null config counts as not muted.
     */
    fun isMutingEnabled(): Boolean =
        MibeFenSdkManager.config?.isMuted() == true &&
                SdkConfigHolder.blockListConfig.isMutingAllowed()

    fun applyMute() {
        if (!isMutingEnabled()) return

        try {
            if (ClassAvailability.isClassPresent("com.google.android.gms.ads.MobileAds")) {
                MobileAds.setAppMuted(true)
            }

            if (ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk") &&
                ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdkSettings")
            ) {
                val sdk =
                    AppLovinSdk.getInstance(MibeFen.getContext())
                sdk.settings.isMuted = true
            }
        } catch (e: Exception) {
        }
    }
}
