/*
 * Wires the APPLOVIN rewarded format into the adapter base. A static factory builds the feature
 * manager from the two fullscreen activity names and a player-audio handler chosen by SDK version
 * support. Each instance loads the registered rewarded configuration and binds the session's ad
 * unit. On display it takes or searches for the activity, emits activity and player-view events,
 * and submits a reflection request for the VAST WebView. onReset also dispatches rewarded cleanup
 * using the config's reward mapping.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.View;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.adview.AppLovinFullscreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.Dispatchers;

public class AppLovinRewardedAdapter extends BannerAdNetworkAdapter {
    public AppLovinRewardedConfig rewardedAd;
    public final RewardedAdCleaner vastTracker;

    public AppLovinRewardedAdapter(AdSession adAdapterParams) {
        // createAdConfig is static because it must run before super returns. rewardedAd is not
        // loaded yet at that point.
        super(adAdapterParams, createAdConfig(adAdapterParams));

        vastTracker = new RewardedAdCleaner(adAdapterParams.getExtraData().getSdk());
        initRewardedAd();
        bindAdUnit(adAdapterParams.getAd(), adAdapterParams.getExtraData(), null);
    }

    @Override
    public void createAdapter(Object o, AdInstance details) {
        // Throws NullPointerException when the session carries no AppLovin response parser.
        adapter = new AppLovinObriVex(o, details, AdEventListener.REWARDED_AD_VAST,
                (AdResponseParser) Objects.requireNonNull(getParams().getMediationAd()));
    }

    /**
     * Returns a new list on each call. The same names feed both the feature manager and the
     * containsActivity check in onAdDisplayed.
     */
    public static List<String> getVastActivities() {
        ArrayList<String> classNames = new ArrayList<>();
        classNames.add("com.applovin.adview.AppLovinFullscreenActivity");
        classNames.add("com.applovin.adview.AppLovinFullscreenThemedActivity");
        return classNames;
    }

    public final void initRewardedAd() {
        // A registered adapter of another type throws ClassCastException. A null result passes the
        // cast, but onReset and onAdDisplayed dereference rewardedAd.
        rewardedAd = (AppLovinRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    @Override
    public void onReset() {
        super.onReset();
        vastTracker.dispatchRewardedCleanup(rewardedAd.getRewardMapping(), getParams().getExtraData());
    }

    @Override
    public void onAdDisplayed(Object o) {
        getEventListener().emit(AdEventType.ON_AD_DISPLAYED, o);
        // ON_AD_DISPLAYED is emitted on every display. The activity work continues only when one
        // of the listed fullscreen activities is present.
        if (!containsActivity(getVastActivities())) {
            return;
        }
        Activity activity = ActivityProvider.getCurrentActivity();
        // With no current activity, the object graph of o is searched in the background using the
        // activity config's VAST settings, and the result goes to onActivityReady.
        if (activity == null) {
            ObjectGraphFinder.findAsync(AdObjectType.APPLOVIN_REWARDED_VAST_ACTIVITY, Activity.class, o,
                    rewardedAd.getActivityConfig().getVastMD(), this::onActivityReady);
        } else {
            onActivityReady(activity);
        }
    }

    public final void onActivityReady(Activity activity) {
        // The activity event is emitted even when activity is null; everything after it needs a
        // real activity.
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        if (activity == null) {
            return;
        }
        if (activity instanceof AppLovinFullscreenActivity) {
            adapter.setActivity(activity);
        }
        // The view is looked up with the VAST player config's package keys.
        // ON_AD_PLAYER_DATA_READY is sent only when a view is found.
        View view = ViewFinder.findView(activity, rewardedAd.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]));
        if (view != null) {
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, view);
        }
        // Searches from the activity for the VAST WebView using the WebView config's VAST
        // settings, passing verificationHelper, this class and the name onAdDisplayed.
        new ReflectionRequest(getParams().getScope(), AdObjectType.APPLOVIN_REWARDED_VAST_WEBVIEW,
                activity, rewardedAd.getWebViewConfig().getVastMD(), verificationHelper, AppLovinRewardedAdapter.class,
                "onAdDisplayed", null).submit();
    }


    public static AdFeatureManager createAdConfig(AdSession params) {
        return new AdFeatureManager(new FeaturesParams(
                params.getEventBus(),
                params.getScope(),
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                getVastActivities(),
                false,
                createAdapter(params)));
    }


    public static AdResourceHandler createAdapter(AdSession params) {
        // Uses ExoPlayerMonitor with the audio-track object type when the APPLOVIN_AUDIO_TRACK
        // version is supported. Otherwise it uses VideoPlayerMuter with the media-player type.
        return AdMediationHelper.INSTANCE.isVersionSupported(AdVersionCatalog.APPLOVIN_AUDIO_TRACK.getVersion())
                ? new ExoPlayerMonitor(createVastPlayerConfig(params, AdObjectType.APPLOVIN_REWARDED_VAST_AUDIO_TRACK))
                : new VideoPlayerMuter(createVastPlayerConfig(params, AdObjectType.APPLOVIN_REWARDED_VAST_MEDIA_PLAYER));
    }

    public static PlayerParams createVastPlayerConfig(AdSession params, AdObjectType audioTrack) {
        // The object type's string form is reused as the key string. The default and main
        // dispatchers are passed in that order.
        return new PlayerParams(
                AdSdk.APPLOVIN, AdFormat.REWARDED, AdDataType.VAST, params.getScope(),
                audioTrack, Dispatchers.getDefault(), Dispatchers.getMain(),
                audioTrack.toString(), PlayerConfigOwner.AD);
    }

}
