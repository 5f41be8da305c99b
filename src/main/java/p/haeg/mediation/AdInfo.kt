package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/**
 * Verifies an InMobi interstitial (also one served inside a Meson ad): once it shows, the web
 * view in InMobi's ad activity is monitored.
 */
class AdInfo(adNetworkParams: AdSession) :
    WebViewAdHandler(adNetworkParams, AdSdk.INMOBI, "com.inmobi.ads.rendering.InMobiAdActivity")
