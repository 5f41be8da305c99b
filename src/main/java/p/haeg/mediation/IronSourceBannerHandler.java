package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one ironSource banner: the banner's creative id comes from its ad markup, and the web
 * view inside the banner layout is monitored once it is found.
 */
public class IronSourceBannerHandler extends BaseBannerAdapter {
    public IronSourceBannerAdapter bannerConfig;

    public IronSourceBannerHandler(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.IRONSOURCE, AdFormat.BANNER, (String) null, false, null)), false);
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new IronSourceBannerAd(ad, adInstance, bannerConfig);
    }

    @Override
    public void reload() {
        bannerConfig = (IronSourceBannerAdapter) AdapterManager.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object bannerLayout) {
        super.onAdLoaded(bannerLayout);
        new ReflectionRequest(getParams().getScope(), AdObjectType.IRONSOURCE_BANNER_WEBVIEW, bannerLayout,
                bannerConfig.getWebView().getMd(), adRenderer, IronSourceBannerHandler.class, "onAdLoaded", null).submit();
    }
}
