/*
 * Tracks one AdColony banner. The constructor loads the banner config and passes the session's ad
 * to the base adapter, and a presenter is built from the ad and the session's container. When the
 * AdColony view loads, a reflection search is submitted to look for the web view inside it.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one AdColony banner: the banner's data comes from its AdColony view, and the web view
 * inside that view is monitored once it is found.
 */
public class AdSessionLoadResult extends BaseBannerAdapter {
    public AdColonyBannerAdapter bannerConfig;

    public AdSessionLoadResult(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.ADCOLONY, AdFormat.BANNER, (String) null, false, null)), false);
        // This runs before onAdReady, so bannerConfig is set before the base adapter starts on the
        // ad. The override does not call the base reload, so a reload only refreshes bannerConfig.
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, new FileUrlDataEnricher());
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        // The banner's container comes from the session params, not from the ad.
        adUnit = new AdColonyBannerPresenter(ad, getParams().getAdContainer(), adInstance);
    }

    @Override
    public void reload() {
        bannerConfig = (AdColonyBannerAdapter) AdapterManager.getInstance().getAdapter(AdSdk.ADCOLONY, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adColonyView) {
        super.onAdLoaded(adColonyView);
        // The search depth comes from the config's web view section, and whatever is found goes to
        // adRenderer. The class and method name are passed along with the request.
        new ReflectionRequest(getParams().getScope(), AdObjectType.ADCOLONY_BANNER_WEBVIEW, adColonyView,
                bannerConfig.getWebViewConfig().getMd(), adRenderer, AdSessionLoadResult.class, "onAdLoaded", null).submit();
    }
}
