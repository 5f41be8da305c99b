/*
 * Fyber rewarded adapter whose feature manager carries an ExoPlayer monitor for VAST data. The
 * constructor loads FyberRewardedConfig and binds the ad unit. After load it searches the ad's
 * object graph for the VAST WebView and passes it to verificationHelper; on display it emits
 * ON_AD_DISPLAYED and, when the current activity is InneractiveFullscreenAdActivity, hands it to
 * the presenter and emits the player views and the activity.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import kotlinx.coroutines.Dispatchers;

public class FyberRewardedAdapter extends BannerAdNetworkAdapter {
    public FyberRewardedConfig playerAdConfig;

    public FyberRewardedAdapter(AdSession adSession) {
        super(adSession, new AdFeatureManager(new FeaturesParams(
                adSession.getEventBus(),
                adSession.getScope(), AdSdk.FYBER,
                AdFormat.REWARDED, "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity", false, new ExoPlayerMonitor(new PlayerParams(
                AdSdk.FYBER,
                AdFormat.REWARDED,
                AdDataType.VAST,
                adSession.getScope(),
                AdObjectType.FYBER_REWARDED_VAST_AUDIO_TRACK,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                AdObjectType.FYBER_REWARDED_VAST_AUDIO_TRACK.toString(),
                PlayerConfigOwner.AD
                )))));

        // Loaded in the constructor because onAdLoaded and onAdDisplayed dereference
        // playerAdConfig without null checks.
        loadPlayerAdConfig();

        bindAdUnit(adSession.getAd(), adSession.getExtraData(), new FileUrlDataEnricher());
    }

    @Override
    public void createAdapter(Object ad, AdInstance adInstance) {
        // The session's ad loader must be the spot loader the factory attached.
        adapter = new FyberRewardedPresenter(ad, adInstance, (InneractiveSpotLoader) getParams().getMediationAd());
    }

    public final void loadPlayerAdConfig() {
        playerAdConfig = (FyberRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);

        // The search runs asynchronously using the config's VastMD; a null result is dropped, so
        // verification then gets no WebView.
        ObjectGraphFinder.findAsync(AdObjectType.FYBER_REWARDED_VAST_WEBVIEW, WebView.class, ad, playerAdConfig.rewardedConfig.getVastMD(), view -> {
            if (view != null) {
                verificationHelper.onWebViewReady(view);
            }
        });
    }

    @Override
    public void onAdDisplayed(Object ad) {
        getEventListener().emit(AdEventType.ON_AD_DISPLAYED, ad);

        // The class check keeps the instanceof test against the Fyber activity from running when
        // that class is not on the classpath.
        if (ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")) {
            Activity activity = ActivityProvider.getCurrentActivity();
            if (activity instanceof InneractiveFullscreenAdActivity) {
                adapter.setActivity(activity);

                java.util.List<String> packageKeys = playerAdConfig.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys();

                // Player views are emitted before the activity event, both only for Fyber's
                // fullscreen activity.
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ViewFinder.findPlayerViews(activity, packageKeys));
                getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
            }
        }
    }

}
