/*
 * Handles VAST interstitial ads for one network by configuring the banner adapter base with the
 * network's fullscreen activity class name and an ExoPlayerMonitor, then binding the ad unit
 * inside its own constructor. On display it emits ON_AD_DISPLAYED. If that activity class is
 * present, it also takes the current activity, publishes the player views found there and submits
 * a ReflectionRequest over the activity with the network's VAST metadata and the verification
 * monitor.
 */
package p.haeg.mediation;

import java.util.List;

import android.app.Activity;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class FyberInterstitialVastHandler extends BannerAdNetworkAdapter {

    public FyberInterstitialAdapter fyberAdController;

    public FyberInterstitialVastHandler(AdSession adNetworkParams) {
        // Features: interstitial format, the fullscreen activity class name, a false flag, and a
        // player monitor for VAST audio running on the default and main coroutine dispatchers.
        super(
                adNetworkParams,
                new AdFeatureManager(
                        new FeaturesParams(
                                adNetworkParams.getEventBus(),
                                adNetworkParams.getScope(),
                                AdSdk.FYBER,
                                AdFormat.INTERSTITIAL,
                                "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity",
                                false,
                                new ExoPlayerMonitor(
                                        new PlayerParams(
                                                AdSdk.FYBER,
                                                AdFormat.INTERSTITIAL,
                                                AdDataType.VAST,
                                                adNetworkParams.getScope(),
                                                AdObjectType.FYBER_INTERSTITIAL_VAST_AUDIO_TRACK,
                                                Dispatchers.getDefault(),
                                                Dispatchers.getMain(),
                                                AdObjectType.FYBER_INTERSTITIAL_VAST_AUDIO_TRACK.toString(),
                                                PlayerConfigOwner.AD
                                        )
                                )
                        )
                )
        );
        // bindAdUnit runs from the constructor, so createAdapter below and startVerification
        // execute before this constructor returns.
        initFyberController();
        bindAdUnit(adNetworkParams.getAd(), adNetworkParams.getExtraData(), new FileUrlDataEnricher());
    }

    @Override
    public void createAdapter(Object ad, AdInstance adVerificationData) {
        // The params' mediation ad must be an InneractiveSpotLoader, or the cast throws.
        adapter = new FyberInterstitialPresenter(ad, adVerificationData, (InneractiveSpotLoader) getParams().getMediationAd());
    }

    public final void initFyberController() {
        // Looks up the adapter registered for this SDK and format and casts it; onAdDisplayed
        // reads its player and network config.
        fyberAdController = (FyberInterstitialAdapter) AdapterManager
                .getInstance()
                .getAdapter(
                        AdSdk.FYBER,
                        AdFormat.INTERSTITIAL
                );
    }


    public void onAdDisplayed(Object ad) {

        getEventListener().emit(AdEventType.ON_AD_DISPLAYED, ad);

        // Without the fullscreen activity class in the app, only ON_AD_DISPLAYED is emitted.
        if (!ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")) {
            return;
        }


        Activity activity = ActivityProvider.getCurrentActivity();
        // The activity is set on the adapter and emitted even when it is null; only the player
        // lookup and reflection step need it non-null.
        adapter.setActivity(activity);

        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);

        if (activity == null) {
            return;
        }

        // Package keys from the VAST player config select which views in the activity are reported
        // as player views.
        List<String> tags = fyberAdController.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys();

        getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ViewFinder.findPlayerViews(activity, tags));
        // Passes the activity, the network's VAST metadata and the monitor to the request, then
        // submits it.
        new ReflectionRequest(
                        getParams().getScope(),
                        AdObjectType.FYBER_INTERSTITIAL_VAST_WEBVIEW,
                        activity,
                        fyberAdController.getAdNetworkConfig().getVastMD(),
                        verificationHelper,
                        FyberInterstitialVastHandler.class,
                        "onAdDisplayed",
                        null
                ).submit();

    }


}
