package p.haeg.mediation

import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds

/**
 * The installed version of a network SDK, read from the SDK itself; each entry needs its SDK on
 * the class path when [getVersion] is called.
 */
enum class AdVersionCatalog {
    GAM {
        override fun getVersion(): String = MobileAds.getVersionString()
    },

    /** The AppLovin SDK whose version decides how its rewarded audio track is read. */
    APPLOVIN_AUDIO_TRACK {
        override fun getVersion(): String = AppLovinSdk.VERSION
    };

    abstract fun getVersion(): String
}
