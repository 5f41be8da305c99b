package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.vungle.warren.ui.view.VungleBannerView;

import org.json.JSONObject;

public class VungleBannerAdapter extends AdNetworkAdapter {

    public VungleBannerConfig bannerHolder;

    /**
     * refreshBanner() runs before initialize() so createAdInstance receives a non-null holder when
     * the adapter is registered.
     */
    public VungleBannerAdapter(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.VUNGLE, AdFormat.BANNER, null, false, null)));
        this.refreshBanner();
        initialize(session.getAd(), session.getExtraData(), null);
    }

    @Override
    public void createAdInstance(Object ad, AdInstance data) {
        this.adInstance = new VungleAdInstance(ad, data, bannerHolder);
    }

    @Override
    public void refresh() {
        this.refreshBanner();
    }

    @Override
    public JSONObject getAdData(Object ad) {
        return (JSONObject) adInstance.getEventTracker().getData();
    }

    public final void refreshBanner() {
        this.bannerHolder = (VungleBannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.BANNER);
    }

    /**
     * When the Vungle banner class is absent, instanceof would fail to link, so the object is
     * returned unprocessed.
     */
    @Override
    public Object processAdObject(Object adObject, String callerType) {
        if (!ClassAvailability.isClassPresent("com.vungle.warren.ui.view.VungleBannerView")) {
            return adObject;
        }
        // A non-banner-view object is searched for its WebView. The banner view itself is reported
        // directly.
        if (!(adObject instanceof VungleBannerView)) {
            ObjectGraphFinder.findAsync(AdObjectType.VUNGLE_BANNER_WEBVIEW, WebView.class, adObject,
                    bannerHolder.getWebView().getActualMd(adInstance.getRequestedNetwork(), AdFormat.BANNER), view -> {
                        viewHandler.onViewFound(view);
                        UrlFinder.findUrls(adObject, bannerHolder.getUrls().getActualMd(adInstance.getRequestedNetwork(), AdFormat.BANNER), viewHandler::onUrlsFound);
                    });
        } else {
            viewHandler.onViewFound((VungleBannerView) adObject);
        }
        return adObject;
    }

    @Override
    public Object getAdView(Object adObject) {
        return null;
    }

}
