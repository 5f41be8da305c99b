/*
 * Ties a banner into the shared banner pipeline. Construction loads the banner configuration for
 * this network and format, then passes the session's ad and extra data to onAdReady. After load,
 * the ad object is searched asynchronously for its WebView. The WebView is given to the renderer,
 * and only then are the ad's URLs collected, with isBlocked passed as the callback.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

public class UnityBannerAdapter extends BaseBannerAdapter {

    public UnityBannerConfig bannerHolder;

    public UnityBannerAdapter(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(), AdSdk.UNITY, AdFormat.BANNER, (String) null, false, null)), false);
        // bannerHolder is loaded before onAdReady because both onAdLoaded methods read it.
        refreshBanner();
        onAdReady(session.getAd(), session.getExtraData(), null, new FileUrlDataEnricher());
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance data) {
        adUnit = new UnityBannerPresenter(ad, data, bannerHolder);
    }

    /**
     * Reads the banner configuration again, so later searches use the current paths.
     */
    @Override
    public void reload() {
        this.refreshBanner();
    }

    public final void refreshBanner() {
        this.bannerHolder =
                (UnityBannerConfig)
                        AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // adUnit must already be set by the two-argument onAdLoaded, because its mediator SDK
        // picks the search paths from the configuration.
        ObjectGraphFinder.findAsync(AdObjectType.UNITY_BANNER_WEBVIEW, WebView.class, adObject,
                bannerHolder.getWv().getActualMd(adUnit.getMediatorSdk(), AdFormat.BANNER), view -> {
                    adRenderer.onWebViewReady(view);
                    UrlExtractor.loadUrlsAsync(adObject, bannerHolder.getUrls().getActualMd(adUnit.getMediatorSdk(), AdFormat.BANNER), this::isBlocked);
                });
    }
}
