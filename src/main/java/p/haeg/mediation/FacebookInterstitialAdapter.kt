/*
 * Supplies the Facebook interstitial ad object for an ad session. When the session came through
 * MAX, it searches the session's ad for an InterstitialAd, using the md from the registered
 * Facebook interstitial config. For any other SDK it returns the session's ad as is.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

internal class FacebookInterstitialAdapter(private val adNetworkParams: AdSession) :
    AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams


    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.MAX -> createFacebookInterstitial()
            else -> adNetworkParams.ad
        }
    }

    override fun createAdapter() = FacebookInterstitialAdData(adNetworkParams)
    override fun getEmptyData(): Any? = null

    private fun createFacebookInterstitial(): Any? {
        // If the InterstitialAd class is absent, the search is skipped and null is returned, so
        // resolveAdObject yields null for MAX sessions.
        if (!isClassPresent("com.facebook.ads.InterstitialAd")) return null
        val facebookParams =
            AdapterManager.getInstance().getAdapter(
                AdSdk.FACEBOOK, AdFormat.INTERSTITIAL
            ) as InterstitialAdConfig
        val result = ObjectGraphFinder.findIn(
            AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.ad,
            facebookParams.maxAdViewDetails.md
        )
        return result
    }

}
