/*
 * Supplies the AppLovin rewarded handler and picks the object it should inspect. Under ADMOB or
 * GAM mediation it looks for an AppLovin object; any other SDK gets the session's ad unchanged.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

class AppLovinRewardedProvider(private val adNetworkParams: AdSession) : AdAdapter() {
    override fun createAdapter(): AdNetworkHandler {
        return AppLovinRewardedFactory().create(adNetworkParams)
    }

    override fun resolveAdObject(): Any? {
        return when (adNetworkParams.extraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM -> {
                getAppLovinObject()
            }

            else -> {
                adNetworkParams.ad
            }

        }
    }


    /**
     * Tries two sources in order. If the placement id names AppLovinMediationAdapter and that
     * class is loaded, it searches the ad's object graph for it with a limit of 7. Otherwise, if
     * the AppLovin SDK class is loaded and a context exists, it returns the SDK instance for that
     * context. If neither applies, it returns null.
     */
    fun getAppLovinObject(): Any? {
        return if (adNetworkParams.placementId.contains("AppLovinMediationAdapter") &&
            ClassAvailability.isClassPresent("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
        ) {
            ObjectGraphFinder.findByClass(
                AppLovinMediationAdapter::class.java,
                adNetworkParams.ad,
                7
            )
        } else if (ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk") && MibeFen.getContext() != null) {
            AppLovinSdk.getInstance(MibeFen.getContext())
        } else {
            null
        }
    }

    override fun getEmptyData(): Void? {
        return null
    }

    override fun getAdNetworkParams(): AdSession {
        return adNetworkParams
    }

}
