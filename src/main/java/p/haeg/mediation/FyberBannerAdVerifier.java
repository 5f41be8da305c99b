package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one Fyber (FairBid) banner, shown in the app's container or a GAM frame: the web view inside the banner is monitored once it is found.
 */
public class FyberBannerAdVerifier extends BaseBannerAdapter {
    public BannerConfig bannerConfig;

    public FyberBannerAdVerifier(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.FYBER, AdFormat.BANNER, (String) null, false, null)), false);
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new WebViewAdPresenter(AdSdk.FYBER, ad, adInstance);
    }

    @Override
    public void reload() {
        bannerConfig = (BannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object banner) {
        super.onAdLoaded(banner);
        new ReflectionRequest(getParams().getScope(), AdObjectType.FYBER_BANNER_WEBVIEW, banner,
                bannerConfig.getAdDetails().getMd(), adRenderer, FyberBannerAdVerifier.class, "onAdLoaded", null).submit();
    }
}
