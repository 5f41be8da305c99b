/*
 * Adapts a BidMachine rewarded ad to the shared banner adapter. Construction builds an
 * AdFeatureManager for BidMachine rewarded with the MRAID activity class name, fetches the
 * BidMachine config parser from AdapterManager, and then hands the session's ad to onAdReady. When
 * the ad loads, its object graph is searched for a WebView that goes to the renderer. On display,
 * an Activity is attached to the ad unit and ON_AD_ACTIVITY_DISPLAYED is emitted.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class RewardedBidMachineAdapter(adNetworkParams: AdSession) :
    BaseBannerAdapter(adNetworkParams, Companion.buildParams(adNetworkParams), false) {

    var bidMachine: NetworkConfigParser? = null

    companion object {
        fun buildParams(params: AdSession): AdFeatureManager {
            val webDetails = FeaturesParams(
                params.eventBus,
                params.scope,
                AdSdk.BID_MACHINE,
                AdFormat.REWARDED,
                "com.explorestack.iab.mraid.MraidActivity",
                false
            )
            return AdFeatureManager(webDetails)
        }
    }

    init {
        // bidMachine is set before onAdReady runs. While bidMachine is null, onAdLoaded leaves
        // adUnit null.
        loadBidMachineConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        // adUnit stays null when no config parser was found, so later calls such as setActivity do
        // nothing.
        adUnit = bidMachine?.let {
            MediatedObriVex(adView, AdFormat.REWARDED, extraData, BidMachineDataExtractor(it))
        }
    }

    override fun reload() {
        super.reload()
        // Re-reads the parser after the base reload, so a config replaced in AdapterManager is
        // picked up.
        loadBidMachineConfig()
    }

    fun loadBidMachineConfig() {
        val adapter = AdapterManager.getInstance().getAdapter(AdSdk.BID_MACHINE, AdFormat.REWARDED)
        // A registered adapter of any other type leaves bidMachine null.
        bidMachine = adapter as? NetworkConfigParser
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        val mdValue = bidMachine?.wv?.md
        ObjectGraphFinder.findAsync(
            AdObjectType.BID_MACHINE_REWARDED_WV,
            WebView::class.java,
            adNetworkView,
            mdValue
        ) { it?.let { webView -> adRenderer.onWebViewReady(webView) } }
    }


    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        // Falls back to the activity from ActivityProvider when the displayed view is not itself
        // an Activity.
        val activity = (view as? Activity) ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)

        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

    }
}
