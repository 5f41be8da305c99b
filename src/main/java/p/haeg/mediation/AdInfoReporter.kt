package p.haeg.mediation

import com.google.android.gms.ads.ResponseInfo

/**
 * Records in an [AdInstance] what a Google (AdMob or GAM) response says about the network that
 * served the ad, so the network's handler can find that network's own ids.
 */
object AdInfoReporter {
    /** Keeps the serving adapter's credentials (its zone, placement or spot id) as the ad's extras. */
    @JvmStatic
    fun reportResponseInfo(responseInfo: ResponseInfo?, adInstance: AdInstance) {
        val served = responseInfo?.mediationAdapterClassName ?: return
        responseInfo.adapterResponses.firstOrNull { it.adapterClassName == served }?.let {
            adInstance.setExtrasBundle(it.credentials)
        }
    }

    /** Names the ad's network by the adapter that served it. */
    @JvmStatic
    fun reportAdapter(ad: Any?, adInstance: AdInstance, adapterName: String?) {
        if (ad != null && !adapterName.isNullOrEmpty()) adInstance.setAdNetworkName(adapterName)
    }
}
