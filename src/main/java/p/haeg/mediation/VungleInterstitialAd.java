/*
 * Adapts a Vungle interstitial ad. Static helpers build the feature manager and a video playback
 * muter from the session before the base constructor runs; the shared Vungle interstitial info is
 * then loaded and the session's ad is reported. When the ad is displayed, the adapter finds an
 * Activity, hands it to the ad unit, and emits activity and player events. It then submits a
 * reflection request that searches for the interstitial web view using the md setting from the
 * loaded info.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class VungleInterstitialAd extends BaseBannerAdapter {

    /**
     * The player parameters describe MRAID data for the Vungle interstitial and are wrapped in a
     * VideoPlaybackMuter that buildConfig passes into the feature parameters.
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

    /**
     * Set by loadAd during construction and again by reload; read in onAdDisplayed.
     */
    public InterstitialAdInfo vungleAd;

    public VungleInterstitialAd(AdSession jobManager) {
        // buildConfig must be static because it runs before super() finishes. vungleAd is loaded
        // before onAdReady, so it is already set when the ad is registered.
        super(jobManager, buildConfig(jobManager), true);
        loadAd();
        onAdReady(jobManager.getAd(), jobManager.getExtraData(), null, null);
    }

    /**
     * Combines the session's event bus and scope with the Vungle activity class name and the
     * player parameters from buildAdParams.
     */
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
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final void loadAd() {
        vungleAd = (InterstitialAdInfo) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object adObject, AdInstance adData) {
        // The ad unit also receives the mediation ad from getParams(), cast to
        // VungleInterstitialDataHolder.
        adUnit = new VungleInterstitialObriVex(
                adObject,
                adData,
                (VungleInterstitialDataHolder) getParams().getMediationAd());
    }

    @Override
    public void reload() {
        // Re-reads vungleAd from AdapterManager, so later displays use the current registration.
        loadAd();
    }

    @Override
    public void onAdDisplayed(Object activity) {
        super.onAdDisplayed(activity);

        // When the Vungle activity class is absent, only the base display handling runs.
        if (ClassAvailability.isClassPresent("com.vungle.warren.ui.VungleActivity")) {
            try {
                final Activity realActivity;
                // Falls back to ActivityProvider's current activity whenever the argument is not
                // an Activity, including when it is null.
                if (activity instanceof Activity) {
                    realActivity = (Activity) activity;
                } else {
                    realActivity = ActivityProvider.getCurrentActivity();
                }
                // The presenter receives the activity before the null check below, so it may get
                // null.
                adUnit.setActivity(realActivity);
                // ON_AD_ACTIVITY_DISPLAYED is emitted even when no activity was found; the player
                // event and the reflection request need one.
                getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, realActivity);
                if (realActivity == null) {
                    return;
                }
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, realActivity);
                // Searches the activity for the Vungle interstitial web view using vungleAd's md
                // setting and adRenderer, so vungleAd must be loaded. Any exception is caught
                // below.
                new ReflectionRequest(
                        getParams().getScope(),
                        AdObjectType.VUNGLE_INTERSTITIAL_WEBVIEW,
                        realActivity,
                        vungleAd.getAdDetails().getMd(),
                        adRenderer,
                        VungleInterstitialAd.class,
                        "onAdDisplayed",
                        null
                ).submit();
            } catch (Exception e) {
                // Every failure is swallowed, so this never throws past super.onAdDisplayed().
                MibeFenLogger.ignoreError(e);
            }
        }
    }
}
