/*
 * Banner handler for one network. Its companion builds the feature manager before the base
 * constructor runs, and init loads the banner config and passes the session's ad to onAdReady.
 * onAdLoaded with an AdInstance wraps the view into adUnit with a markup parser that uses the
 * current config. The single-argument overload also hands any web view found in a ViewGroup to
 * adRenderer. onReset reloads the config.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner adapter for the MyTarget network.
 * extends BaseBannerAdapter.
 */
internal class MyTargetBannerHandler(adNetworkParams: AdSession) :
    BaseBannerAdapter(adNetworkParams, createAdNetworkData(adNetworkParams), false) {

    /**
     * Null when the registry returns nothing or something other than a BannerAdConfig, because of
     * the safe cast; the markup parser then receives null.
     */
    private var config: BannerAdConfig? = null

    init {
        loadConfig()
        // Setup manager specific ad handling
        with(adNetworkParams) {
            onAdReady(ad, extraData, null, null)
        }
    }

    fun loadConfig() {
        config = AdapterManager.getInstance().getAdapter(AdSdk.MYTARGET, AdFormat.BANNER) as? BannerAdConfig
    }

    override fun onReset() {
        super.onReset()
        loadConfig()
    }

    /**
     * Both arguments must be non-null; otherwise adUnit keeps its previous value.
     */
    override fun onAdLoaded(view: Any?, extraData: AdInstance?) {
        (view ?: return)
        (extraData ?: return)
        adUnit = MyTargetAdapterData(view, AdFormat.BANNER, extraData, AdMarkupParser(AdFormat.BANNER, config))
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        if (adNetworkView is ViewGroup) {
            WebUtils.findWebView(adNetworkView)?.let { adRenderer.onWebViewReady(it) }
        }
    }

    companion object {
        fun createAdNetworkData(adNetworkParams: AdSession): AdFeatureManager {
            return AdFeatureManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.scope,
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.BANNER,
                    displayActivityClassNameList = emptyList()
                )

            )
        }
    }
}
