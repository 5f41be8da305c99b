/*
 * Wraps a Chartboost interstitial in the banner adapter base. The constructor builds a feature
 * manager whose player handler depends on whether Chartboost counts as updated, looks up the
 * registered Chartboost adapter, then reports the ad ready. Load and display callbacks build a
 * fullscreen presenter, pass the shown activity and player view to event listeners, and submit a
 * reflection request naming each callback. trackEvent reads chartboostAd, so initAd must run
 * first.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.View;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class ChartboostInterstitialAd extends BaseBannerAdapter {

    public ChartboostAd chartboostAd;

    public ChartboostInterstitialAd(AdSession adSession) {
        // createAdConfig is static so it can run inside the super call, before any field of this
        // instance is set.
        super(adSession, createAdConfig(adSession), false);
        initAd();
        onAdReady(adSession.getAd(), adSession.getExtraData(), null, null);
    }

    public static AdFeatureManager createAdConfig(AdSession adSession) {
        FeaturesParams params = new FeaturesParams(
                adSession.getEventBus(),
                adSession.getScope(),
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                "com.chartboost.sdk.view.CBImpressionActivity",
                false,
                createPlayerAdapter(adSession)
        );
        return new AdFeatureManager(params);
    }

    public static AdResourceHandler createPlayerAdapter(AdSession adSession) {
        // The same updated-Chartboost check decides in sendPlayerData whether player data comes
        // from a SurfaceView or from the ad object.
        if (Base64Decoder.INSTANCE.isChartboostUpdated()) {
            return new ExoPlayerMonitor(createRequest(adSession));
        } else {
            return new VideoPlayerMuter(createRequest(adSession));
        }
    }

    public static PlayerParams createRequest(AdSession adSession) {
        return new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                AdDataType.VAST,
                adSession.getScope(),
                AdObjectType.CHARTBOOST_INTERSTITIAL_MEDIA_PLAYER,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD
        );
    }

    public final void initAd() {
        chartboostAd = (ChartboostAd) AdapterManager.getInstance().getAdapter(
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);
        trackEvent(ad, "onAdLoaded");
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance adVerificationData) {
        // Replaces adUnit with a presenter built from the ad, its instance data and the mediation
        // ad cast to AdWebViewConfig; the cast throws if getMediationAd returns another type.
        adUnit = new ChartboostFullscreenPresenter(ad,
                adVerificationData,
                AdEventListener.INTERSTITIAL_VAST,
                (AdWebViewConfig) getParams().getMediationAd()
        );
    }

    public final void trackEvent(Object ad, String action) {
        new ReflectionRequest(
                        getParams().getScope(),
                        AdObjectType.CHARTBOOST_INTERSTITIAL_VAST_WEBVIEW,
                        ad,
                        chartboostAd.getMetadata().getVastMD(),
                        adRenderer,
                        ChartboostInterstitialAd.class,
                        action,
                        null).submit();
    }

    @Override
    public void onAdDisplayed(Object ad) {
        super.onAdDisplayed(ad);
        // Uses the ad itself when the callback passes an activity, otherwise the current activity,
        // so one activity feeds the player data, the display event, the presenter and tracking.
        Activity ac = ad instanceof Activity ? (Activity) ad : ActivityProvider.getCurrentActivity();
        sendPlayerData(ac, ad);
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, ac);
        adUnit.setActivity(ac);
        trackEvent(ac, "onAdDisplayed");
    }

    public final void sendPlayerData(Activity ac, Object ad) {
        // Updated Chartboost versions play the ad in a SurfaceView
        if (Base64Decoder.INSTANCE.isChartboostUpdated()) {
            // Searches the activity for a SurfaceView; when none is found no player-data event is
            // sent.
            View surf = ViewFinder.findView(ac, new String[]{"android.view.SurfaceView"});
            if (surf != null) {
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, surf);
            }
        } else {
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ad);
        }
    }
}
