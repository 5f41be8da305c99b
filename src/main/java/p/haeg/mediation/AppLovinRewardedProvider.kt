package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

class AppLovinRewardedProvider(val adNetworkParams: AdSession) : AdAdapter() {
    override fun createAdNetworkHandler(): AdNetworkHandler {
        return AppLovinRewardedFactory().create(networkParams())
    }

    override fun resolveAdNetworkObject(): Any? {
        return when (networkParams().adInstance().mediationSdk()) {
            AdSdk.ADMOB, AdSdk.GAM -> {
                getAppLovinObject()
            }

            else -> {
                networkParams().adObject()
            }

        }
    }


    fun getAppLovinObject(): Any? {
        // Both the adapter class name and the class presence must match before the class literal
        // is touched.
        return if (networkParams().adNetworkClassName().contains("AppLovinMediationAdapter") &&
            ClassAvailability.isClassPresent("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
        ) {
            // This searches the mediated ad object for an AppLovinMediationAdapter, up to depth 7.
            ObjectGraphFinder.findByClass(
                AppLovinMediationAdapter::class.java,
                networkParams().adObject(),
                7
            )
        } else if (ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk") && MibeFen.getContext() != null) {
            // As a fallback, the AppLovin SDK singleton is used, which needs an app context.
            AppLovinSdk.getInstance(MibeFen.getContext())
        } else {
            null
        }
    }

    override fun extraObject(): Void? {
        return null
    }

    override fun networkParams(): AdSession {
        return adNetworkParams
    }

}
