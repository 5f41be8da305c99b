/*
 * Adapts a Chartboost interstitial to the shared ad-network adapter flow. The constructor builds a
 * feature manager whose creative is one of two player watchers, chosen by
 * Base64Decoder.INSTANCE.isChartboostUpdated(). It then fetches the registered Chartboost
 * interstitial from AdapterManager and hands the session's ad data to onAdDataReady. The load and
 * display callbacks forward to the superclass first and then submit a ReflectionRequest carrying
 * the fetched ad's JSON metadata. attachAdObject installs a ChartboostFullscreenPresenter as
 * adapterHelper, which buildAdJson reads later, while resolveAdView reads the mediation ad
 * container instead.
 */
package p.haeg.mediation;

import android.view.View;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class ChartboostInterstitialAdapter extends AdNetworkAdapter {
    public ChartboostAd chartboostAd;

    public ChartboostInterstitialAdapter(AdSession session) {
        super(session, createAdPresenter(session));
        // chartboostAd is set before onAdDataReady runs, so that any later reportEvent call finds
        // it; reportEvent reads its metadata directly.
        initChartboostAd();
        onAdDataReady(session.getAd(), session.getExtraData(), null);
    }

    /**
     * Builds the player parameters shared by both creative variants: fixed SDK, format and JSON
     * data type, the session's scope, both the default and main coroutine dispatchers, and
     * ownership marked as PlayerConfigOwner.AD.
     */
    public static PlayerParams createMediaPlayerConfig(AdSession session) {
        return new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                AdDataType.JSON,
                session.getScope(),
                AdObjectType.CHARTBOOST_INTERSTITIAL_MEDIA_PLAYER,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD
        );
    }

    /**
     * Static because it is evaluated inside the super(...) call, before the instance exists; the
     * Chartboost impression activity class name is passed to the feature parameters along with the
     * chosen creative.
     */
    public static AdFeatureManager createAdPresenter(AdSession session) {
        return new AdFeatureManager(new FeaturesParams(session.getEventBus(), session.getScope(), AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL, "com.chartboost.sdk.view.CBImpressionActivity", false, createCreative(session)));
    }

    public static AdResourceHandler createCreative(AdSession session) {
        // The same player parameters feed both branches: ExoPlayerMonitor is used when the flag is
        // true, and VideoPlayerMuter otherwise.
        if (Base64Decoder.INSTANCE.isChartboostUpdated()) {
            return new ExoPlayerMonitor(createMediaPlayerConfig(session));
        } else {
            return new VideoPlayerMuter(createMediaPlayerConfig(session));
        }
    }

    public final void initChartboostAd() {
        // The cast assumes AdapterManager holds a ChartboostAd under the Chartboost interstitial
        // key.
        this.chartboostAd = (ChartboostAd) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);
        reportEvent(ad, "onAdLoaded");
    }

    @Override
    public JSONObject buildAdJson(Object ad) {
        // Reads the container exposed by the presenter that attachAdObject installed; the result
        // is null when the container or its data is missing, and the cast assumes the data is a
        // JSONObject.
        AdContainer adContainer = adapterHelper.getExtractor();
        if (adContainer == null) return null;
        Object data = adContainer.getData();
        return data != null ? (JSONObject) data : null;
    }

    @Override
    public void attachAdObject(Object ad, AdInstance adInfo) {
        // The network parameters' mediation ad is cast to AdWebViewConfig and given to the
        // presenter together with the interstitial JSON listener key.
        AdWebViewConfig present = (AdWebViewConfig) getAdNetworkParams().getMediationAd();
        adapterHelper = new ChartboostFullscreenPresenter(ad, adInfo, AdEventListener.INTERSTITIAL_AD_JSON, present);
    }

    /**
     * Submits a request tagged CHARTBOOST_INTERSTITIAL_JSON_WEBVIEW in the adapter's scope,
     * carrying the ad, chartboostAd's JSON metadata, the session tracker, this class and the event
     * name ("onAdLoaded" or "onAdDisplayed").
     */
    public final void reportEvent(Object ad, String event) {
        new ReflectionRequest(
                        getAdNetworkParams().getScope(),
                        AdObjectType.CHARTBOOST_INTERSTITIAL_JSON_WEBVIEW,
                        ad,
                        chartboostAd.getMetadata().getJsonMD(),
                        sessionTracker,
                        ChartboostInterstitialAdapter.class,
                        event,
                        null
                ).submit();

    }

    @Override
    public Object resolveAdView(Object ad, String tag) {
        // Returns the raw data of the mediation container; the tag argument is not consulted.
        AdContainer mediationAd = getAdNetworkParams().getMediationAd();
        if (mediationAd != null) {
            return mediationAd.getData();
        }
        return null;
    }

    @Override
    public Object resolveAdTarget(Object ad) {
        return null;
    }

    @Override
    public void onAdDisplayed(Object ad) {
        super.onAdDisplayed(ad);
        // When the flag is false, the ad object itself is emitted as player data. Otherwise the
        // current activity is searched for a SurfaceView, and the event fires only if one is
        // found. reportEvent runs in both cases.
        if (!Base64Decoder.INSTANCE.isChartboostUpdated()) {
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, ad);
        } else {
            View surfaceView = ViewFinder.findView(ActivityProvider.getCurrentActivity(), new String[]{"android.view.SurfaceView"});
            if (surfaceView != null) {
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, surfaceView);
            }
        }
        reportEvent(ad, "onAdDisplayed");
    }
}
