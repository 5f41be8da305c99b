/*
 * Monitors a Chartboost rewarded ad for one AdSession. It builds a feature manager whose player
 * handler depends on a Chartboost version flag, loads the Chartboost rewarded settings and reports
 * the ad as ready at once. On load and on display it looks up the ad's WebView by reflection. On
 * display it also tries to find the CBImpressionActivity hosting the ad, attaches it to the
 * presenter and emits activity and player events. If no WebView is found after load, the ad is
 * reported as not verified. The presenter adUnit, used by display handling and WebView lookups, is
 * set in onAdLoaded(Object, AdInstance).
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.chartboost.sdk.view.CBImpressionActivity;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

public class ChartboostRewardedAdapter extends BaseBannerAdapter {

    public ChartboostRewardedConfig chartboostConfig;

    public ChartboostRewardedAdapter(AdSession adSession) {
        // createPlayer has to be a static call because no instance member can be used in the
        // arguments to super.
        super(adSession, createPlayer(adSession), false);
        // Config is needed by onAdReady and every later WebView lookup, so it is loaded first.
        loadConfig();
        onAdReady(adSession.getAd(), adSession.getExtraData(), null, null);
    }

    public static PlayerParams createAdConfig(AdSession adSession) {
        return new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                AdDataType.MRAID,
                adSession.getScope(),
                AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD
        );
    }

    public static AdFeatureManager createPlayer(AdSession adSession) {
        return new AdFeatureManager(new FeaturesParams(
                adSession.getEventBus(),
                adSession.getScope(),
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                "com.chartboost.sdk.view.CBImpressionActivity",
                false,
                createPlayerFactory(adSession)
        ));
    }

    public static AdResourceHandler createPlayerFactory(AdSession adSession) {
        // ExoPlayerMonitor is chosen when the flag is set and VideoPlayerMuter otherwise; each
        // gets its own fresh PlayerParams.
        return Base64Decoder.INSTANCE.isChartboostUpdated() ?
                new ExoPlayerMonitor(createAdConfig(adSession)) :
                new VideoPlayerMuter(createAdConfig(adSession));
    }

    public final void loadConfig() {
        chartboostConfig = (ChartboostRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Passing onWebViewReady means a WebView that is missing at load time gets reported as not
        // verified.
        postWebViewEvent(adObject, "onAdLoaded", this::onWebViewReady);
    }

    public final void handleDisplayed(Object ad) {
        // When the Chartboost activity class is absent, the activity search is skipped and the ad
        // object itself is used for the WebView lookup and the player event.
        if (!ClassAvailability.isClassPresent("com.chartboost.sdk.view.CBImpressionActivity")) {
            postWebViewEvent(ad, "onAdDisplayed", null);
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ad);
        } else {
            // The activity search is asynchronous, so every event below fires later, inside the
            // callback.
            ObjectGraphFinder.findAsync(AdObjectType.CHARTBOOST_REWARDED_MRAID_ACTIVITY, CBImpressionActivity.class, ad, chartboostConfig.getActivityMd(), activity -> {
                if (activity == null) {
                    try {
                        // Falls back to the current foreground activity; if it is not a
                        // CBImpressionActivity the cast fails, the error is logged and activity
                        // stays null.
                        activity = (CBImpressionActivity) ActivityProvider.getCurrentActivity();
                    } catch (Exception e) {
                        MibeFenLogger.ignoreError(e);
                    }
                }
                // This event fires even when activity is still null, before the fallback below
                // runs.
                getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
                if (activity != null) {
                    trackActivity(activity);
                    adUnit.setActivity(activity);
                    postWebViewEvent(activity, "onAdDisplayed", null);
                } else {
                    //fallback if we did not get the object
                    postWebViewEvent(ad, "onAdDisplayed", null);
                    getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ad);
                }
            });
        }
    }


    @Override
    public void onAdLoaded(Object adView, AdInstance adInfo) {
        // Creates the fullscreen presenter that the display paths later update with the activity.
        adUnit = new ChartboostFullscreenPresenter(adView, adInfo, null, (AdWebViewConfig) getParams().getMediationAd());
    }

    @Override
    public void reload() {
        // Reloading refreshes only the Chartboost settings; the presenter and the player are left
        // as they are.
        loadConfig();
    }

    @Override
    public void onAdDisplayed(Object object) {
        super.onAdDisplayed(object);
        // With the older player handling, the display object itself is reported as player data;
        // the newer handling reports a SurfaceView from trackActivity instead.
        if (!Base64Decoder.INSTANCE.isChartboostUpdated()) {
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, object);
        }
        // An Activity passed in directly skips the asynchronous search that handleDisplayed would
        // run.
        if (object instanceof Activity) {
            adUnit.setActivity((Activity) object);
            getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, object);
            trackActivity((Activity) object);
            postWebViewEvent(object, "onAdDisplayed", null);
        } else {
            handleDisplayed(object);
        }
    }

    // Reports the ad's SurfaceView as player data when the newer player handling is active
    public final void trackActivity(Activity object) {
        if (Base64Decoder.INSTANCE.isChartboostUpdated()) {
            // Searches the activity's views by class name; if no SurfaceView is found, no event is
            // emitted.
            View videoPlayer = ViewFinder.findView(object, new String[]{"android.view.SurfaceView"});
            if (videoPlayer != null) {
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, videoPlayer);
            }
        }
    }

    /**
     * Reads adUnit's mediator SDK to choose the lookup settings, so adUnit has to be set before
     * any call.
     */
    public final void postWebViewEvent(Object ad, String methodName, ChartboostWebViewCallback callback) {
        // The lookup runs off the main thread; the callback, when given, receives the found web view.
        new ReflectionRequest(
                getParams().getScope(),
                AdObjectType.CHARTBOOST_REWARDED_WEBVIEW,
                ad,
                chartboostConfig.getWebViewConfig().getActualMd(adUnit.getMediatorSdk(), AdFormat.REWARDED),
                adRenderer,
                ChartboostRewardedAdapter.class,
                methodName,
                callback == null ? null : webView -> callback.onWebView(webView)
        ).submit();
    }

    /**
     * Lets onWebViewReady be passed to postWebViewEvent as a method reference.
     */
    @FunctionalInterface
    public interface ChartboostWebViewCallback {
        Unit onWebView(WebView wv);
    }

    /**
     * A null WebView means the ad could not be verified, which is reported.
     */
    public final Unit onWebViewReady(WebView webView) {
        if (webView == null) {
            getParams().getEventsBridge().reportNotVerified(getParams().getExtraData().getAd(), AdFormat.REWARDED, AdSdk.CHARTBOOST, getParams().getExtraData().getPlacement(), DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY, getParams().getMediationEvent(), getParams().getPublisherEventsBridge());
        }
        return Unit.INSTANCE;
    }
}
