package p.haeg.mediation;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import kotlinx.coroutines.Dispatchers;

public class FyberRewardedAdapter extends BannerAdNetworkAdapter {
    public RewardedConfig6 playerAdConfig;

    public FyberRewardedAdapter(AdSession adSession) {
        super(adSession, new AdFeatureManager(new FeaturesParams(
                adSession.getEventBus(),
                adSession.getScope(), AdSdk.FYBER,
                AdFormat.REWARDED, "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity", false, new PlayerInfoReporter(new PlayerParams(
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

        // Must run before initialize, since onAdLoaded reads playerAdConfig.
        loadPlayerAdConfig();

        initialize(adSession.getAd(), adSession.getExtraData(), new FyberRewardedListener());
    }

    @Override
    public void createPresenter(Object ad, AdInstance adInstance) {
        // Casts the feature manager config; it must be a FyberPlayerConfig for this adapter.
        this.presenter = new FyberRewardedPresenter(ad, adInstance, (FyberPlayerConfig) getFeatureManager().getConfig());
    }

    public final void loadPlayerAdConfig() {
        playerAdConfig = (RewardedConfig6) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);

        // The VAST WebView is located asynchronously and only tracked when found.
        ObjectGraphFinder.findAsync(AdObjectType.FYBER_REWARDED_VAST_WEBVIEW, WebView.class, ad, playerAdConfig.getRewardedConfig().getVastMD(), view -> {
            if (view != null) {
                webViewTracker.track(view);
            }
        });
    }

    @Override
    public void onAdDisplayed(Object ad) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, ad);

        // Guards the instanceof check, which needs the Fyber activity class at runtime.
        if (ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")) {
            Activity activity = ActivityProvider.getCurrentActivity();
            if (activity instanceof InneractiveFullscreenAdActivity) {
                this.presenter.attachActivity(activity);

                String[] packageKeys = playerAdConfig.getAdConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]);

                // Player data is dispatched before the activity-displayed event, only when the
                // current activity is the Fyber fullscreen one.
                getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, ViewFinder.findPlayerViews(activity, packageKeys));
                getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
            }
        }
    }

}
