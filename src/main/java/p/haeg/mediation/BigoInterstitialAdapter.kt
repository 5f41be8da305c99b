/*
 * Banner-style adapter for Bigo interstitials. It builds its feature manager with two Bigo
 * activity class names, loads the Bigo interstitial config and at once reports the ad as ready
 * from the session data. When the ad loads, it wraps the view in a WebViewObriVex and searches the
 * view's object graph asynchronously for a WebView, which goes to the renderer. On display it
 * binds an activity to the ad unit and emits an activity-displayed event. The config is fetched
 * again on reset.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BigoInterstitialAdapter(
    adNetworkParams: AdSession,
) : BaseBannerAdapter(
    adNetworkParams, createAdNetworkParams(adNetworkParams),
    false
) {

    private var bigoConfig: BigoInterstitialConfig? = null

    init {
        // The config must be loaded before onAdReady so that later callbacks can see it.
        loadBigoConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    override fun onAdLoaded(toShow: Any?, adInstance: AdInstance?) {
        // adUnit is replaced only when the view, the instance and the config are all non-null;
        // otherwise it keeps its previous value.
        toShow?.let { bannerView ->
            adInstance?.let {
                bigoConfig?.let {
                    adUnit =
                        WebViewObriVex(
                            bannerView,
                            AdFormat.INTERSTITIAL,
                            adInstance,
                            AdDataHandler(
                                AdFormat.INTERSTITIAL,
                                it,
                                AdObjectType.BIGO_INTERSTITIAL_DATA
                            )
                        )
                }
            }
        }
    }

    override fun onReset() {
        super.onReset()
        loadBigoConfig()
    }

    private fun loadBigoConfig() {
        // The cast throws when the registered adapter is missing or has a different type, and this
        // also runs from init.
        bigoConfig = AdapterManager.getInstance().getAdapter(
            AdSdk.BIGO_ADS,
            AdFormat.INTERSTITIAL
        ) as BigoInterstitialConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The search passes the config's WebView md value, which is null when no config is loaded.
        ObjectGraphFinder.findAsync(
            AdObjectType.BIGO_INTERSTITIAL_WV,
            WebView::class.java,
            adNetworkView,
            bigoConfig?.getWvConfig()?.md
        ) {
            // Only a non-null result reaches the renderer.
            it?.let { webView -> adRenderer.onWebViewReady(webView) }
        }
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)

        // Uses the current activity when the displayed view is not itself an Activity.
        val activity = (view as? Activity) ?: ActivityProvider.getCurrentActivity()
        adUnit?.setActivity(activity)

        eventListener.emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)



    }

    companion object {

        fun createAdNetworkParams(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.BIGO_ADS, AdFormat.INTERSTITIAL,
                    activityClassNames
                )
            )
        }

        /**
         * The getter builds a new list on each access.
         */
        private val activityClassNames
            get() = listOf(
                "sg.bigo.ads.api.AdActivity",
                "sg.bigo.ads.api.CompanionAdActivity"
            )

    }
}
