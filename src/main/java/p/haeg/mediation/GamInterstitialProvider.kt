/*
 * Chooses the ad object for a GAM interstitial. For MAX, it searches for an InterstitialAd using
 * the metadata from the GAM interstitial adapter's config. For MESON, it searches by class for an
 * AdManagerInterstitialAd with a maximum depth of 3. For any other SDK, it returns the session's
 * ad unchanged.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class GamInterstitialProvider(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): GamInterstitialAdapterWrapper {
        return GamInterstitialAdapterWrapper(getAdNetworkParams())
    }

    override fun resolveAdObject(): Any? {
        return when (getAdNetworkParams().extraData.sdk) {
            AdSdk.MAX -> createGamInterstitial()
            AdSdk.MESON -> createAdManagerInterstitial()
            else -> getAdNetworkParams().ad
        }
    }

    private fun createGamInterstitial(): Any? {
        // If the InterstitialAd class is absent, this path returns the original mediation ad, not
        // null. The MESON path returns null in the same situation.
        return if (!isClassPresent("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            return getAdNetworkParams().ad
        } else {
            val adapter = AdapterManager.getInstance().getAdapter(AdSdk.GAM, AdFormat.INTERSTITIAL) as GamInterstitialAdapter

            findIn(
                objectType = AdObjectType.GAM_INTERSTITIAL_OBJECT,
                clazz = InterstitialAd::class.java,
                mediationAdObject = getAdNetworkParams().ad,
                adapterMetaData = adapter.getInterstitialConfig().md
            )
        }
    }

    private fun createAdManagerInterstitial(): Any? {
        // Without the AdManagerInterstitialAd class on the classpath, the result is null.
        return if (isClassPresent("com.google.android.gms.ads.admanager.AdManagerInterstitialAd")) {
            // This search uses only the class and a depth limit, without adapter metadata.
            findByClass(
                clazz = AdManagerInterstitialAd::class.java,
                mediationAdObject = getAdNetworkParams().ad,
                maxDepth = 3
            )
        } else {
            null
        }
    }

    override fun getEmptyData(): Void? = null
}
