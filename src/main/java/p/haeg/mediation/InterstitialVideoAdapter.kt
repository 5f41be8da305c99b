/*
 * Finds the Mintegral interstitial video object inside a mediated ad and chooses how to search by
 * the SDK that served it. resolveAdObject sends MAX and MESON sessions to handler-class lookups
 * and ADMOB and GAM sessions to adapter-wrapper lookups. Any other SDK gets the session's ad
 * unchanged. Each lookup first checks that its target class can be loaded and returns null if it
 * cannot. It then searches the object graph that starts at the session's ad. createAdapter wraps
 * the same session in a placement handler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler

class InterstitialVideoAdapter(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX -> createMintegralInterstitialVideoHandler()
            AdSdk.MESON -> createMintegralBidVideoHandler()
            AdSdk.ADMOB, AdSdk.GAM -> createMintegralAdmobObject()
            else -> adNetworkParams.ad
        }
    }

    override fun createAdapter(): AdNetworkHandler {
        return AdNetworkPlacement(adNetworkParams)
    }

    override fun getEmptyData(): Any? = null

    /**
     * The custom adapter class is checked first, so when both classes are loaded the Google
     * mediation class is never searched.
     */
    fun createMintegralAdmobObject(): Any? {
        return when {
            isClassPresent("com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative") -> ObjectGraphFinder.findIn(
                AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT,
                MBridgeCustomAdapterInterstitialVideoNative::class.java,
                adNetworkParams.ad,
                6
            )
            isClassPresent("com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd") -> ObjectGraphFinder.findIn(
                AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT,
                MintegralInterstitialAd::class.java,
                adNetworkParams.ad,
                9
            )
            else -> null
        }
    }

    fun createMintegralInterstitialVideoHandler(): Any? {
        // Unlike the other lookups, the last search argument here is read from the registered
        // Mintegral interstitial config instead of being a fixed number.
        return if (isClassPresent("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")) {
            // The cast fails with an exception if the registered adapter for this format is not a
            // InterstitialConfig.
            val adapterConfig = AdapterManager.getInstance().getAdapter(
                AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL
            ) as InterstitialConfig

            ObjectGraphFinder.findIn(
                AdObjectType.MINTEGRAL_INTERSTITIAL_VIDEO_HANDLER,
                MBInterstitialVideoHandler::class.java,
                adNetworkParams.ad, adapterConfig.adViewConfig.md
            )
        } else {
            null
        }
    }

    fun createMintegralBidVideoHandler(): Any? {
        return if (isClassPresent("com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler")) {
            // This lookup searches by class alone, with no object type tag, unlike the other two
            // lookups.
            ObjectGraphFinder.findByClass(MBBidInterstitialVideoHandler::class.java,
                adNetworkParams.ad,
                3
            )
        } else {
            null
        }
    }
}
