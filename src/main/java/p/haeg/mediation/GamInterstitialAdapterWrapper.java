/*
 * The constructor builds a feature manager keyed to GAM's ad activity class, loads the GAM
 * interstitial config and hands the session's ad on as ready. onAdLoaded then makes a presenter
 * with that config. On display, the activity goes to the presenter and a reflection request looks
 * for the web view at the config's path.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one GAM interstitial served under another mediator: the ad's data comes from the GAM
 * ad, and once the ad shows, the web view in GAM's ad activity is monitored.
 */
public class GamInterstitialAdapterWrapper extends BaseBannerAdapter {
    public GamInterstitialAdapter interstitialConfig;

    public GamInterstitialAdapterWrapper(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.GAM, AdFormat.INTERSTITIAL, "com.google.android.gms.ads.AdActivity", false, null)), false);
        // reload must run before onAdReady so that interstitialConfig is set when the ad is handed
        // on.
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new GamInterstitialPresenter(ad, adInstance, interstitialConfig);
    }

    @Override
    public void reload() {
        interstitialConfig = (GamInterstitialAdapter) AdapterManager.getInstance().getAdapter(AdSdk.GAM, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        // The activity event is emitted even when no activity is found; only the presenter and
        // web-view steps are skipped.
        if (activity == null) {
            return;
        }
        adUnit.setActivity(activity);
        new ReflectionRequest(getParams().getScope(), AdObjectType.GAM_INTERSTITIAL_WEBVIEW, activity,
                interstitialConfig.getWebView().getMd(), adRenderer, GamInterstitialAdapterWrapper.class, "onAdDisplayed", null).submit();
    }
}
