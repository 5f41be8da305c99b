package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one Meta Audience Network banner: the banner's data comes from its ad view, and the
 * web view inside that view is monitored once it is found.
 */
public class FacebookBannerAdapterWrapper extends BaseBannerAdapter {
    public RemoteAdConfig bannerConfig;

    public FacebookBannerAdapterWrapper(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.FACEBOOK, AdFormat.BANNER, (String) null, false, null)), false);
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new FacebookBannerAdapter(ad, adInstance);
    }

    @Override
    public void reload() {
        bannerConfig = (RemoteAdConfig) AdapterManager.getInstance().getAdapter(AdSdk.FACEBOOK, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adView) {
        super.onAdLoaded(adView);
        new ReflectionRequest(getParams().getScope(), AdObjectType.FACEBOOK_BANNER_WEBVIEW, adView,
                bannerConfig.getWvConfig().getMd(), adRenderer, FacebookBannerAdapterWrapper.class, "onAdLoaded", null).submit();
    }
}
