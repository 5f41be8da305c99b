/*
 * Sets up tracking for a mediated Chartboost interstitial: a feature manager watches for
 * Chartboost's impression activity, an ExoPlayer monitor covers the MRAID player, and then the
 * network config is loaded. A load only reports the ad as not verified. The real work happens in
 * onAdDisplayed, which finds the impression activity, emits the activity and player events, and
 * submits a reflection search for the ad's web view. Those steps share the presenter set in
 * onAdLoaded(Object, AdInstance) and the config in chartboostAd, so both must be in place before
 * display.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.View;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.chartboost.sdk.view.CBImpressionActivity;

import kotlinx.coroutines.Dispatchers;

/**
 * Chartboost interstitial tracked through its display activity; verification happens at display
 * time, not at load.
 */
public class ChartboostInterstitialHandler extends BaseBannerAdapter {

	/**
	 * Null until loadAdProvider runs; its activity depth and web view config set how deep the
	 * display-time searches go.
	 */
	public ChartboostAd chartboostAd;

	public ChartboostInterstitialHandler(AdSession adSession) {
		super(adSession, createAdConfig(adSession), false);
		loadAdProvider();
		onAdReady(null, adSession.getExtraData(), null, null);
	}

	public static AdFeatureManager createAdConfig(AdSession adSession) {
		return new AdFeatureManager(new FeaturesParams(
				adSession.getEventBus(),
				adSession.getScope(),
				AdSdk.CHARTBOOST,
				AdFormat.INTERSTITIAL,
				"com.chartboost.sdk.view.CBImpressionActivity",
				false,
				createPlayerConfig(adSession)));
	}

	public static AdResourceHandler createPlayerConfig(AdSession adSession) {
		return new ExoPlayerMonitor(new PlayerParams(
				AdSdk.CHARTBOOST,
				AdFormat.INTERSTITIAL,
				AdDataType.MRAID,
				adSession.getScope(),
				AdObjectType.CHARTBOOST_INTERSTITIAL_MEDIA_PLAYER,
				Dispatchers.getDefault(),
				Dispatchers.getMain(),
				null,
				PlayerConfigOwner.AD
		));
	}

	@Override
	public void onAdLoaded(Object loadedAd) {
		super.onAdLoaded(loadedAd);
		// Loads are always reported as not verified with reason AD_VALIDATED_ON_DISPLAY, since
		// checks run once the ad is shown.
		getAdNetworkParams().getEventsBridge().reportNotVerified(
				getAdNetworkParams().getExtraData().getAd(),
				AdFormat.INTERSTITIAL,
				AdSdk.CHARTBOOST,
				getAdNetworkParams().getExtraData().getPlacement(),
				DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
				getAdNetworkParams().getMediationEvent(),
				getAdNetworkParams().getPublisherEventsBridge());
	}

	@Override
	public void onAdLoaded(Object loadedAd, AdInstance adInstance) {
		// The session's mediation ad serves as the presenter's data provider, so it must be an
		// AdWebViewConfig; the presenter gets no event listener.
		adUnit = new ChartboostFullscreenPresenter(loadedAd, adInstance, null, (AdWebViewConfig) getAdNetworkParams().getMediationAd());
	}

	@Override
	public void reload() {
		// Reloading re-reads only the network config.
		loadAdProvider();
	}

	@Override
	public void onAdDisplayed(Object ad) {
		super.onAdDisplayed(ad);
		// The displayed object may be the activity itself; otherwise the activity is searched for
		// asynchronously.
		if (ad instanceof Activity) {
			adUnit.setActivity((Activity) ad);
			getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, ad);
		} else {
			handleMraidActivity(ad);
		}
		// The web view search runs in both branches, rooted at the displayed object.
		reportDisplayed(ad);
	}

	public final void handleMraidActivity(Object ad) {
		// Without Chartboost's activity class present, no search runs and no activity event is
		// emitted.
		if (!ClassAvailability.isClassPresent("com.chartboost.sdk.view.CBImpressionActivity")) return;

		ObjectGraphFinder.findAsync(
				AdObjectType.CHARTBOOST_INTERSTITIAL_MRAID_ACTIVITY,
				CBImpressionActivity.class,
				ad,
				chartboostAd.getMd(),
				(activity) -> {
					// If the search finds no activity, the current foreground activity is used
					// instead when it is Chartboost's.
					if (activity == null && ActivityProvider.getCurrentActivity() instanceof CBImpressionActivity) {
						activity = (CBImpressionActivity) ActivityProvider.getCurrentActivity();
					}
					// The activity may still be null here when neither the search nor the
					// foreground activity gave one.
					adUnit.setActivity(activity);
					getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
					attachPlayerView(activity);
				});
	}

	public final void attachPlayerView(Activity activity) {
		// The player view is looked up only when this flag is set, by searching the activity for a
		// SurfaceView.
		if (Base64Decoder.INSTANCE.isChartboostUpdated()) {
			View playerView = ViewFinder.findView(activity, new String[]{"android.view.SurfaceView"});
			if (playerView != null) {
				getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, playerView);
			}
		}
	}

	public final void reportDisplayed(Object ad) {
		// The search depth comes from the web view config for the presenter's mediator SDK and the
		// interstitial format; what the search finds goes to adRenderer.
		ReflectionRequest reflectionRequest = new ReflectionRequest(
				getParams().getScope(),
				AdObjectType.CHARTBOOST_INTERSTITIAL_WEBVIEW,
				ad,
				chartboostAd.getWebViewConfig().getActualMd(adUnit.getMediatorSdk(), AdFormat.INTERSTITIAL).intValue(),
				adRenderer,
				ChartboostInterstitialHandler.class,
				"onAdDisplayed",
				null);
		reflectionRequest.submit();
	}

	public final void loadAdProvider() {
		// Reloaded on config change so getMd and getWebViewConfig read the current network config.
		chartboostAd = (ChartboostAd) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
	}

}
