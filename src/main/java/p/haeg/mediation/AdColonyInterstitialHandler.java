package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one AdColony interstitial ad: its creative id is read from the ad's objects as the
 * config's "cid" section describes, and once the ad shows, the web view in AdColony's activity
 * (at the config's "wv" depth) is monitored.
 */
public class AdColonyInterstitialHandler extends BaseBannerAdapter {
    public InterstitialAdParams fullscreenConfig;

    public AdColonyInterstitialHandler(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.ADCOLONY, AdFormat.INTERSTITIAL, "com.adcolony.sdk.AdColonyInterstitialActivity", false, null)), false);
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new AdColonyInterstitialAdapter(ad, adInstance, new CreativeIdResolver(AdFormat.INTERSTITIAL, fullscreenConfig, AdObjectType.ADCOLONY_INTERSTITIAL_CID));
    }

    @Override
    public void reload() {
        fullscreenConfig = (InterstitialAdParams) AdapterManager.getInstance().getAdapter(AdSdk.ADCOLONY, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        if (activity == null) {
            return;
        }
        adUnit.setActivity(activity);
        new ReflectionRequest(getParams().getScope(), AdObjectType.ADCOLONY_INTERSTITIAL_WEBVIEW, activity,
                fullscreenConfig.getWvConfig().getMd(), adRenderer, AdColonyInterstitialHandler.class, "onAdDisplayed", null).submit();
    }
}
