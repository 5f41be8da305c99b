package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

public class VungleBannerAdapter extends AdNetworkAdapter {

    public VungleBannerConfig bannerHolder;

    /**
     * refreshBanner() runs before onAdDataReady() so attachAdObject receives a non-null holder when
     * the adapter is registered.
     */
    public VungleBannerAdapter(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.VUNGLE, AdFormat.BANNER, (String) null, false, null)));
        this.refreshBanner();
        onAdDataReady(session.getAd(), session.getExtraData(), null);
    }

    @Override
    public void attachAdObject(Object ad, AdInstance data) {
        this.adapterHelper = new VungleAdInstance(ad, data, bannerHolder);
    }

    public void reload() {
        this.refreshBanner();
    }

    @Override
    public JSONObject buildAdJson(Object ad) {
        return (JSONObject) adapterHelper.getExtractor().getData();
    }

    public final void refreshBanner() {
        this.bannerHolder = (VungleBannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.BANNER);
    }

    /**
     * When the Vungle banner class is absent, the object is returned unprocessed.
     */
    @Override
    public Object resolveAdView(Object adObject, String callerType) {
        if (!ClassAvailability.isClassPresent("com.vungle.warren.ui.view.VungleBannerView")) {
            return adObject;
        }
        // The ad object, or the banner view itself, is searched for the web view it shows.
        ObjectGraphFinder.findAsync(AdObjectType.VUNGLE_BANNER_WEBVIEW, WebView.class, adObject,
                bannerHolder.getWebView().getActualMd(adapterHelper.getMediatorSdk(), AdFormat.BANNER), view -> {
                    sessionTracker.onWebViewReady(view);
                    UrlExtractor.loadUrlsAsync(adObject, bannerHolder.getUrls().getActualMd(adapterHelper.getMediatorSdk(), AdFormat.BANNER), sessionTracker::isBlocked);
                });
        return adObject;
    }

    @Override
    public Object resolveAdTarget(Object adObject) {
        return null;
    }

}
