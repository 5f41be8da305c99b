package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

/**
 * Finds the AppLovin ad object of an interstitial that AppLovin served: inside the AdMob or GAM
 * AppLovin adapter, else the AppLovin SDK; the handler is the one [AppLovinAdFactory] picks.
 */
class AppLovinInterstitialAdapter(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun getAdNetworkParams(): AdSession = adNetworkParams

    override fun createAdapter(): AdNetworkHandler = AppLovinAdFactory().create(adNetworkParams)

    override fun resolveAdObject(): Any? = when (adNetworkParams.extraData.sdk) {
        AdSdk.ADMOB, AdSdk.GAM -> getAppLovinObject()
        else -> adNetworkParams.ad
    }

    private fun getAppLovinObject(): Any? =
        if (adNetworkParams.placementId.contains("AppLovinMediationAdapter") &&
            ClassAvailability.isClassPresent("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
        ) {
            ObjectGraphFinder.findByClass(AppLovinMediationAdapter::class.java, adNetworkParams.ad, 7)
        } else if (ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk") && MibeFen.getContext() != null) {
            AppLovinSdk.getInstance(MibeFen.getContext())
        } else {
            null
        }
}
