/*
 * Handles a Vungle rewarded ad. The constructor builds the feature manager through createConfig,
 * which wraps a VideoPlaybackMuter player adapter. It then looks up the registered Vungle rewarded
 * adapter and reports the session's ad as ready. When the ad is displayed and the Vungle activity
 * class is present, the handler resolves the hosting activity, emits display events and submits a
 * ReflectionRequest that uses the adapter's mediation id.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class VungleRewardedHandler extends BaseBannerAdapter {

    public VungleRewardedConfig vungleAd;

    public VungleRewardedHandler(AdSession adNetworkParams) {
        // createConfig is static because it must run inside the super call, before the instance
        // exists.
        super(adNetworkParams, createConfig(adNetworkParams), true);
        // loadAd runs before onAdReady so that vungleAd is set for later display handling.
        loadAd();
        onAdReady(adNetworkParams.getAd(), adNetworkParams.getExtraData(), null, null);
    }

    public static AdResourceHandler createAdapter(AdSession params) {
        return new VideoPlaybackMuter(
                new PlayerParams(
                        AdSdk.VUNGLE,
                        AdFormat.REWARDED,
                        AdDataType.MRAID,
                        params.getScope(),
                        AdObjectType.UNCACHEABLE,
                        Dispatchers.getDefault(),
                        Dispatchers.getMain(),
                        null,
                        PlayerConfigOwner.AD

                )
        );
    }

    public static AdFeatureManager createConfig(AdSession adNetworkParams) {
        return new AdFeatureManager(new FeaturesParams(
                adNetworkParams.getEventBus(),
                adNetworkParams.getScope(),
                AdSdk.VUNGLE,
                AdFormat.REWARDED,
                "com.vungle.warren.ui.VungleActivity",
                false,
                createAdapter(adNetworkParams)));
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // Verification does not hold up this ad.
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final void loadAd() {
        // A registered adapter of another type causes a ClassCastException here. A null lookup
        // leaves vungleAd null, which the display path later swallows.
        vungleAd = (VungleRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object o, AdInstance avd) {
        // Each load replaces adUnit with a new presenter built from the loaded object.
        adUnit = new VungleRewardedPresenter(o, avd, new VungleRewardedPayload());
    }

    @Override
    public void reload() {
        loadAd();
    }

    @Override
    public void onAdDisplayed(Object webView) {
        super.onAdDisplayed(webView);
        // Without the Vungle activity class on the classpath, only the base display handling runs.
        if (!ClassAvailability.isClassPresent("com.vungle.warren.ui.VungleActivity")) {
            return;
        }
        try {
            // The displayed object is used if it is an Activity; otherwise the current foreground
            // activity is used.
            Activity activity = webView instanceof Activity ? (Activity) webView : ActivityProvider.getCurrentActivity();
            adUnit.setActivity(activity);
            // This event is emitted even when the activity is null. The player-data event and the
            // reflection request need a non-null activity.
            getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
            if (activity == null) return;
            getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, activity);
            new ReflectionRequest(
                    getParams().getScope(),
                    AdObjectType.VUNGLE_REWARDED_WEBVIEW,
                    activity,
                    vungleAd.getMediationId(),
                    adRenderer,
                    VungleRewardedHandler.class,
                    "onAdDisplayed",
                    null
            ).submit();
        } catch (Exception e) {
            // Any failure here, including a null vungleAd or adUnit, is logged and ignored.
            MibeFenLogger.ignoreError(e);
        }
    }

}
