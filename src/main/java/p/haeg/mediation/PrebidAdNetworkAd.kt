package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a rewarded ad (from GAM) won by a Prebid bid: the creative data is the winning bid's
 * markup that the session's Prebid extractor found, and the ad's activity is tracked once it shows.
 */
internal class PrebidAdNetworkAd(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.scope,
            AdSdk.PREBID,
            AdFormat.REWARDED,
            "com.google.android.gms.ads.AdActivity"
        )
    ),
    false
) {
    init {
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(mediatorAdView: Any?, extraData: AdInstance?) {
        adUnit = adNetworkParams.inAppBidding?.let {
            PrebidMediatorData(it, adNetworkParams.mediationAd as PrebidMetaDataExtractor, extraData)
        }
    }

    override fun onAdDisplayed(obj: Any?) {
        super.onAdDisplayed(obj)
        val activity = (obj as? Activity) ?: ActivityProvider.getCurrentActivity()
        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }
}
