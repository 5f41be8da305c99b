package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * Verifies one ad whose creative is read from its web view (an AdMob or GAM ad served under
 * another mediator, an ironSource interstitial), in any format: a banner's web view is searched
 * in the banner once it loads, a fullscreen ad's in the network's ad activity once it shows,
 * each at the depth the format's config ("wv") gives.
 */
public class WebViewAdHandler extends BaseBannerAdapter {
    public final AdSdk network;
    public BaseGAMAdConfig formatConfig;
    public Integer webViewDepth;

    public WebViewAdHandler(AdSession session, AdSdk network, String adActivityClassName) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                network, session.getExtraData().getFormat(), adActivityClassName, false, null)), false);
        this.network = network;
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new WebViewAdPresenter(network, ad, adInstance);
    }

    @Override
    public void reload() {
        Object config = AdapterManager.getInstance().getAdapter(network, adFormat);
        formatConfig = config instanceof BaseGAMAdConfig ? (BaseGAMAdConfig) config : null;
        // The other networks' format configs (AppLovin's) keep the same "wv" entry in their section;
        // Mintegral banners give it in their own banner config.
        JSONObject wv = config instanceof SdkConfig ? ((SdkConfig) config).config.optJSONObject("wv") : null;
        webViewDepth = formatConfig != null ? formatConfig.getWebView().getMd() : wv != null ? Integer.valueOf(wv.optInt("md"))
                : config instanceof BannerNetworkConfig ? ((BannerNetworkConfig) config).getNetworkDetails().getMd() : null;
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);
        if (!adFormat.isFullScreenFormat()) {
            searchWebView(ad, "onAdLoaded");
        }
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        if (!adFormat.isFullScreenFormat()) {
            return;
        }
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        if (activity != null) {
            adUnit.setActivity(activity);
            searchWebView(activity, "onAdDisplayed");
        }
    }

    private void searchWebView(Object root, String caller) {
        new ReflectionRequest(getParams().getScope(), AdObjectType.UNCACHEABLE, root, webViewDepth, adRenderer,
                WebViewAdHandler.class, caller, null).submit();
    }
}
