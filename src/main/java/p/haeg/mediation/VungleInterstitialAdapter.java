/*
 * Verifies Vungle interstitials by tying the SDK's full-screen activity to this adapter. The
 * static builders make the feature manager and a `VideoPlaybackMuter` display config before the
 * instance exists. These are passed to the superclass constructor, along with the activity's class
 * name. The constructor then loads `adConfig` from `AdapterManager` and hands the session's ad to
 * `onAdDataReady`. When a target is resolved, the adapter finds the Vungle activity, or else the
 * current activity. It submits a reflection request built with `adConfig` and emits a
 * player-data-ready event. `reload` only fetches `adConfig` again.
 */
package p.haeg.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.vungle.warren.ui.VungleActivity;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class VungleInterstitialAdapter extends AdNetworkAdapter {

    public InterstitialAdInfo adConfig;

    public VungleInterstitialAdapter(@NonNull AdSession session) {
        super(session, buildConfig(session));
        // Loaded before `onAdDataReady`, so any path from there that reaches `reportDisplayed`
        // finds `adConfig` set.
        loadConfig();
        onAdDataReady(session.getAd(), session.getExtraData(), null);
    }

    @NonNull
    public static AdFeatureManager buildConfig(@NonNull AdSession session) {
        return new AdFeatureManager(
                new FeaturesParams(
                        session.getEventBus(),
                        session.getScope(),
                        AdSdk.VUNGLE,
                        AdFormat.INTERSTITIAL,
                        "com.vungle.warren.ui.VungleActivity",
                        false,
                        buildDisplayConfig(session)));
    }

    @NonNull
    public static AdResourceHandler buildDisplayConfig(@NonNull AdSession session) {
        PlayerParams playerParams = new PlayerParams(
                AdSdk.VUNGLE,
                AdFormat.INTERSTITIAL,
                AdDataType.JSON,
                session.getScope(),
                AdObjectType.UNCACHEABLE,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD);
        return new VideoPlaybackMuter(playerParams);
    }

    @Override
    public JSONObject buildAdJson(Object dataSource) {
        AdContainer adContainer = adapterHelper.getExtractor();
        if (adContainer != null) {
            Object containerData = adContainer.getData();
            if (containerData instanceof JSONObject) {
                return (JSONObject) containerData;
            }
        }
        return null;
    }


    @Override
    public Object resolveAdTarget(Object target) {
        Activity vungleActivity = null;
        // Checked first because the `instanceof VungleActivity` test below needs the class loaded.
        // Without the SDK, the method returns null instead of failing.
        if (!ClassAvailability.isClassPresent("com.vungle.warren.ui.VungleActivity")) {
            return null;
        }
        try {
            // Prefers the given target when it is the Vungle activity, otherwise falls back to
            // whatever activity is current, which may be null.
            vungleActivity = target instanceof VungleActivity ? (VungleActivity) target : ActivityProvider.getCurrentActivity();
            if (vungleActivity != null) {
                reportDisplayed(vungleActivity);
                getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, vungleActivity);
            }
        } catch (Exception e) {
            MibeFenLogger.ignoreError(e);
        }
        return vungleActivity;
    }

    @Override
    public Object resolveAdView(Object target, String content) {
        return null;
    }

    public void reload() {
        loadConfig();
    }

    @Override
    public void attachAdObject(Object adObject, AdInstance adverifier) {
        // The session's mediation ad must be a `VungleInterstitialDataHolder`, or the cast throws
        // `ClassCastException`.
        adapterHelper = new VungleInterstitialObriVex(adObject, adverifier, (VungleInterstitialDataHolder) getParams().getMediationAd());
    }

    public final void reportDisplayed(Activity activity) {
        // Reads `adConfig` with no null check. It relies on `loadConfig` having found an
        // `InterstitialAdInfo` whose details carry a non-null `md` value.
        ReflectionRequest callBackRequest = new ReflectionRequest(
                getParams().getScope(),
                AdObjectType.VUNGLE_INTERSTITIAL_WEBVIEW,
                activity,
                adConfig.getAdDetails().getMd().intValue(),
                sessionTracker,
                VungleInterstitialAdapter.class,
                "onAdDisplayedExcludeData",
                null);
        callBackRequest.submit();
    }

    @NonNull
    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final void loadConfig() {
        // Throws `ClassCastException` if the registered adapter for this SDK and format is of
        // another type.
        adConfig = (InterstitialAdInfo) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
    }
}
