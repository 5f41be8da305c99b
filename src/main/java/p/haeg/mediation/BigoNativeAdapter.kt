/*
 * Wraps an ad session for Bigo native ads, resolving the Bigo NativeAd object and pairing a data
 * extractor with a WebView extractor for it. When the mediation SDK is AdMob, MAX or GAM, the Bigo
 * object is searched for inside the mediated ad using the object config of the adapter registered
 * for Bigo native.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.NativeAd

class BigoNativeAdapter(private val adNetworkParams: AdSession) : AdAdapter() {

    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AdNetworkHandler? = null

    override fun resolveAdObject(): Any? {
        // Mediated ads wrap the Bigo object, so it has to be searched for; for any other SDK the
        // session's ad is returned unchanged.
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.ADMOB,
            AdSdk.MAX,
            AdSdk.GAM -> createBigoNativeAd()
            else -> adNetworkParams.ad
        }
    }

    override fun getEmptyData(): Any? = null

    fun getDetails(): AdPair {
        val dataExtractor = BigoNativeAdDataExtractor()
        val bigoNativeObriVex = BigoNativeObriVex()
        // If getAdObject returns null, the session's extra data is passed as the ad instead.
        val webViewObriVex = WebViewObriVex(
            ad = getAdObject() ?: adNetworkParams.extraData,
            adFormat = AdFormat.NATIVE,
            extraData = adNetworkParams.extraData,
            extractor = bigoNativeObriVex
        )
        return AdPair(dataExtractor, webViewObriVex)
    }

    private fun createBigoNativeAd(): Any? {
        // Returns null before NativeAd::class.java is referenced, because loading that class fails
        // when the Bigo SDK is absent.
        if (!ClassAvailability.isClassPresent("sg.bigo.ads.api.NativeAd")) return null

        // This cast throws if the adapter registered for Bigo native is not a NativeLandingPageConfig.
        val adParams = AdapterManager.getInstance()
            .getAdapter(AdSdk.BIGO_ADS, AdFormat.NATIVE) as NativeLandingPageConfig

        return ObjectGraphFinder.findIn(AdObjectType.BIGO_NATIVE_OBJECT, NativeAd::class.java, adNetworkParams.ad, adParams.getObjConfig().md)
    }
}
