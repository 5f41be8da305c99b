/*
 * Sets up verification for one ironSource rewarded ad from its session. The constructor reads the
 * rewarded config from AdapterManager, then passes the session's ad and extra data to onAdReady.
 * The two-argument onAdLoaded wraps the ad, its instance and that config in an
 * IronSourceRewardedAd unit. On display, the shown activity, or else the current one, is
 * announced, given to the unit, and searched by a reflection request at the config's web view
 * depth.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Verifies one ironSource rewarded ad: the ad's creative id comes from its ad markup, and once the
 * ad shows, the web view in its activity (at the config's "wv" depth) is monitored.
 */
public class IronSourceRewardedHandler extends BaseBannerAdapter {
    public IronSourceRewardedAdapter rewardedConfig;

    public IronSourceRewardedHandler(AdSession session) {
        super(session, new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(),
                AdSdk.IRONSOURCE, AdFormat.REWARDED, (String) null, false, null)), false);
        // reload runs before onAdReady so rewardedConfig is set before the ad is handed on.
        reload();
        onAdReady(session.getAd(), session.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adInstance) {
        adUnit = new IronSourceRewardedAd(ad, adInstance, rewardedConfig);
    }

    @Override
    public void reload() {
        // The cast throws ClassCastException if AdapterManager holds another type; calling this
        // again picks up the current config.
        rewardedConfig = (IronSourceRewardedAdapter) AdapterManager.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.REWARDED);
    }

    @Override
    public void onAdDisplayed(Object shown) {
        super.onAdDisplayed(shown);
        Activity activity = shown instanceof Activity ? (Activity) shown : ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        // A null activity has still been emitted above; only the unit update and the web view
        // search are skipped.
        if (activity == null) {
            return;
        }
        adUnit.setActivity(activity);
        new ReflectionRequest(getParams().getScope(), AdObjectType.IRONSOURCE_REWARDED_WEBVIEW, activity,
                rewardedConfig.getWebViewConfig().getMd(), adRenderer, IronSourceRewardedHandler.class, "onAdDisplayed", null).submit();
    }
}
