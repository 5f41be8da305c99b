package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class VungleInterstitialAd extends BaseAdNetworkAdapter {

    /**
     * Wraps the player parameters in a VideoPlaybackMuter. The null argument means no extra data
     * key is passed, unlike the Facebook rewarded player, which passes one.
     */
    public static AdResourceHandler buildAdParams(AdSession scope) {
        return new VideoPlaybackMuter(
                new PlayerParams(
                        AdSdk.VUNGLE,
                        AdFormat.INTERSTITIAL,
                        AdDataType.MRAID,
                        scope.getScope(),
                        AdObjectType.UNCACHEABLE,
                        Dispatchers.getDefault(),
                        Dispatchers.getMain(),
                        null,
                        PlayerConfigOwner.AD)
        );
    }

    public InterstitialAdInfo vungleAd;

    public VungleInterstitialAd(AdSession jobManager) {
        // buildConfig must be static because it runs before super() finishes. vungleAd is loaded
        // before registerAd, so it is already set when the ad is registered.
        super(jobManager, buildConfig(jobManager), true);
        loadAd();
        registerAd(jobManager.getAd(), jobManager.getExtraData(), null, null);
    }

    public static AdFeatureManager buildConfig(AdSession scope) {
        FeaturesParams params = new FeaturesParams(
                scope.getEventBus(),
                scope.getScope(),
                AdSdk.VUNGLE,
                AdFormat.INTERSTITIAL,
                "com.vungle.warren.ui.VungleActivity",
                false,
                buildAdParams(scope)
        );
        return new AdFeatureManager(params);
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // Verification never makes display wait for a result.
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final void loadAd() {
        // The cast assumes the adapter registered for Vungle interstitial is an
        // InterstitialAdInfo. Any other type throws ClassCastException here, in the constructor.
        vungleAd = (InterstitialAdInfo) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
    }

    @Override
    public void createPlayer(Object adObject, AdInstance adData) {
        obriVex = new VungleInterstitialObriVex(
                adObject,
                adData,
                (VungleAdEventHandler) getFeatureManager().getEventHandler());
    }

    @Override
    public void refresh() {
        // Refresh only re-reads the adapter, so later shows use whatever config is current then.
        loadAd();
    }

    @Override
    public void show(Object activity) {
        super.show(activity);

        // All post-show work is skipped when the Vungle activity class is not on the classpath.
        if (ClassAvailability.isClassPresent("com.vungle.warren.ui.VungleActivity")) {
            try {
                final Activity realActivity;
                if (activity instanceof Activity) {
                    realActivity = (Activity) activity;
                } else {
                    // A non-Activity argument falls back to the provider, which may yield null.
                    realActivity = ActivityProvider.getCurrentActivity();
                }
                // resolveAdMarkup receives the activity before the null check below, so it may get
                // null.
                obriVex.resolveAdMarkup(realActivity);
                // This event is dispatched even for a null activity. The return below only stops
                // the later steps.
                getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, realActivity);
                if (realActivity == null) {
                    return;
                }
                getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, realActivity);
                // Reads the config from vungleAd, so a null adapter or config throws here and is
                // caught below.
                getReflectionExecutor().submit(new ReflectionRequest(
                        getFeatureManager().getScope(),
                        AdObjectType.VUNGLE_INTERSTITIAL_WEBVIEW,
                        realActivity,
                        vungleAd.getConfig().getMd(),
                        adListener,
                        VungleInterstitialAd.class,
                        "onAdDisplayed",
                        null
                ));
            } catch (Exception e) {
                // Every failure is swallowed, so show() never throws past super.show().
                MibeFenLogger.ignoreError(e);
            }
        }
    }
}
