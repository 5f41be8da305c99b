/*
 * Verifies an Audience Network interstitial with a feature manager built from the session's event
 * bus and scope and the Audience Network activity class name. reload runs before onAdReady, so
 * interstitialConfig is set before any display. On display the handler resolves the showing
 * activity, reports it, gives it to the ad unit and queues a reflective search for the web view
 * inside it.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one Meta Audience Network interstitial: the ad's data comes from the interstitial,
 * and once it shows, the web view in Audience Network's activity (at the config's "wv" depth) is
 * monitored.
 */
public class FacebookInterstitialAdData extends BaseBannerAdapter {
    public InterstitialAdConfig interstitialConfig;

    public FacebookInterstitialAdData(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.FACEBOOK, AdFormat.INTERSTITIAL, "com.facebook.ads.AudienceNetworkActivity", false, null)), false);
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new FacebookRewardedWrapper(ad, adInstance, null);
    }

    @Override
    public void reload() {
        interstitialConfig = (InterstitialAdConfig) AdapterManager.getInstance().getAdapter(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        // When the shown object is not an Activity, for example null, the current activity stands
        // in. The event below is emitted even if that is null too, but then nothing is searched.
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        if (activity == null) {
            return;
        }
        adUnit.setActivity(activity);
        new ReflectionRequest(getParams().getScope(), AdObjectType.FACEBOOK_INTERSTITIAL_WEBVIEW, activity,
                interstitialConfig.getWvDetails().getMd(), adRenderer, FacebookInterstitialAdData.class, "onAdDisplayed", null).submit();
    }
}
