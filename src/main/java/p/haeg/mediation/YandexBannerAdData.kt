package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies a Yandex banner: its served data is read from the AdResponse and its WebView is
 * monitored once found where the banner config says.
 */
internal class YandexBannerAdData(adNetworkParams: AdSession) : BaseBannerAdapter(
    adNetworkParams,
    AdFeatureManager(FeaturesParams(adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.YANDEX, AdFormat.BANNER)),
    false
) {
    private var bannerConfig: PrebidBannerParams? = null

    init {
        loadConfig()
        onAdReady(adNetworkParams.ad, adNetworkParams.extraData, null, null)
    }

    private fun loadConfig() {
        bannerConfig = AdapterManager.getInstance().getAdapter(AdSdk.YANDEX, AdFormat.BANNER) as? PrebidBannerParams
    }

    override fun reload() {
        super.reload()
        loadConfig()
    }

    override fun onAdLoaded(adView: Any?, extraData: AdInstance?) {
        if (adView == null || extraData == null) return
        adUnit = YandexAdAdapter(adView, AdFormat.BANNER, extraData, YandexBannerDataSource(bannerConfig))
    }

    /** The banner's web view is in the ad the mediator served (the Yandex response holds none). */
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        ObjectGraphFinder.findAsync(
            AdObjectType.UNCACHEABLE, WebView::class.java, adNetworkParams.ad, bannerConfig?.webViewConfig?.md
        ) { it?.let { webView -> adRenderer.onWebViewReady(webView) } }
    }
}
