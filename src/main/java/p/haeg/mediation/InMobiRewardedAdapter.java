/*
 * Builds the verification state for one InMobi rewarded ad from its session. The constructor reads
 * the rewarded config from AdapterManager and then passes the session's ad and extra data to
 * onAdReady. The two-argument onAdLoaded wraps the ad, its instance and that config in the ad
 * unit. When the ad is displayed, the activity is resolved, announced on the event listener and
 * given to the unit. A reflection request then searches that activity for the rewarded web view.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one InMobi rewarded ad: the ad's data comes from the InMobi ad, and once the ad shows,
 * the web view in its activity (at the config's "iview" depth) is monitored.
 */
public class InMobiRewardedAdapter extends BaseBannerAdapter {
    public RewardedIViewConfig rewardedConfig;

    public InMobiRewardedAdapter(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.INMOBI, AdFormat.REWARDED, (String) null, false, null)), false);
        // reload runs first, so rewardedConfig is already set when the session's ad is passed on.
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new RewardedObriVex(ad, adInstance, rewardedConfig);
    }

    @Override
    public void reload() {
        // The cast throws ClassCastException if AdapterManager holds another type for this SDK and
        // format.
        rewardedConfig = (RewardedIViewConfig) AdapterManager.getInstance().getAdapter(AdSdk.INMOBI, AdFormat.REWARDED);
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        // A shown Activity is used directly; any other argument, including null, falls back to the
        // current activity.
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        // The activity event above is emitted even when the activity is null; only the ad unit
        // update and the web view search are skipped.
        if (activity == null) {
            return;
        }
        adUnit.setActivity(activity);
        new ReflectionRequest(getParams().getScope(), AdObjectType.INMOBI_REWARDED_WEBVIEW, activity,
                rewardedConfig.getIview().getMd(), adRenderer, InMobiRewardedAdapter.class, "onAdDisplayed", null).submit();
    }
}
