/*
 * The constructor loads the AppLovin banner config through reload and then hands the session's ad
 * to onAdReady. onAdLoaded(Object) submits a reflection search for the banner's web view, with its
 * depth taken from the banner config. Its result goes to adRenderer.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one AppLovin banner, found in its MAX view: the web view inside the banner is monitored once it is found.
 */
public class AppLovinBannerAdapterWrapper extends BaseBannerAdapter {
    public AppLovinBannerAdapter bannerConfig;

    public AppLovinBannerAdapterWrapper(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.APPLOVIN, AdFormat.BANNER, (String) null, false, null)), false);
        // bannerConfig is loaded before the ad is handed on, because onAdLoaded(Object)
        // dereferences it.
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new WebViewAdPresenter(AdSdk.APPLOVIN, ad, adInstance);
    }

    @Override
    public void reload() {
        // The cast throws ClassCastException if the adapter registered for AppLovin banners is of
        // another type.
        bannerConfig = (AppLovinBannerAdapter) AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object banner) {
        super.onAdLoaded(banner);
        // The class and method name passed here identify the caller of the search.
        new ReflectionRequest(getParams().getScope(), AdObjectType.APPLOVIN_BANNER_WEBVIEW, banner,
                bannerConfig.getWvConfig().getMd(), adRenderer, AppLovinBannerAdapterWrapper.class, "onAdLoaded", null).submit();
    }
}
