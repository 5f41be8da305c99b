/*
 * Adapts a Facebook rewarded video ad for the SDK. The constructor builds a feature manager with
 * an ExoPlayer monitor, then calls loadProvider before onAdDataReady, so adProvider is set by the
 * time ad data is handled. attachAdObject wraps the ad in a FacebookRewardedWrapper. That
 * wrapper's extractor supplies the ad JSON, and its mediator SDK selects the search setting used
 * when resolveAdView must look for the RewardedVideoAd inside another object.
 */
package p.haeg.mediation;

import android.os.Looper;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class FacebookRewardedAd extends AdNetworkAdapter {

    /**
     * These class names are checked by hasRequiredClasses and passed to the feature manager; the
     * static block fills the list once.
     */
    public static final List<String> requiredClasses = new ArrayList<>();

    static {
        requiredClasses.add("com.facebook.ads.RewardedVideoAd");
        requiredClasses.add("com.facebook.ads.AudienceNetworkActivity");
    }

    public FacebookRewardedConfig adProvider;

    public FacebookRewardedAd(AdSession scope) {
        super(scope, new AdFeatureManager(
                new FeaturesParams(
                        scope.getEventBus(),
                        scope.getScope(),
                        AdSdk.FACEBOOK,
                        AdFormat.REWARDED,
                        requiredClasses,
                        false,
                        new ExoPlayerMonitor(
                                new PlayerParams(
                                        AdSdk.FACEBOOK,
                                        AdFormat.REWARDED,
                                        AdDataType.JSON,
                                        scope.getScope(),
                                        AdObjectType.UNCACHEABLE,
                                        Dispatchers.getDefault(),
                                        Dispatchers.getMain(),
                                        "s8_AudioTrack",
                                        PlayerConfigOwner.AD
                                ))
                )
        ));
        loadProvider();
        onAdDataReady(scope.getAd(), scope.getExtraData(), null);
    }

    @Override
    public void attachAdObject(Object adObject, AdInstance adData) {
        adapterHelper = new FacebookRewardedWrapper(adObject, adData, adProvider);
    }

    @Override
    public JSONObject buildAdJson(Object adObject) {
        AdContainer<?> adContainer = adapterHelper.getExtractor();
        if (adContainer == null) {
            return null;
        }
        Object data = adContainer.getData();
        // A JSONObject is returned as is; null data yields null.
        return (data != null ? (JSONObject) data : null);
    }

    /** Whether every class that the Facebook rewarded path touches is on the class path. */
    public static boolean hasRequiredClasses() {
        // The loop stops at the first class that ClassAvailability reports missing.
        for (String name : requiredClasses) {
            if (!ClassAvailability.isClassPresent(name)) {
                return false;
            }
        }
        return true;
    }

    public final void loadProvider() {
        adProvider = (FacebookRewardedConfig) AdapterManager.getInstance()
                .getAdapter(AdSdk.FACEBOOK, AdFormat.REWARDED);
    }

    @Override
    public Object resolveAdTarget(Object o) {
        return null;
    }

    @Override
    public Object resolveAdView(Object adObject, String adUnitId) {
        // The class check runs before RewardedVideoAd is referenced, so the Facebook type is
        // touched only when its classes are present.
        if (hasRequiredClasses()) {
            if (adObject instanceof RewardedVideoAd) {
                return adObject;
            } else {
                // When the given object is not the ad itself, ObjectGraphFinder searches it for a
                // RewardedVideoAd. The search setting comes from adProvider for the mediator SDK
                // and the rewarded format, and it needs the adapterHelper set by attachAdObject.
                return ObjectGraphFinder.findIn(
                        AdObjectType.FACEBOOK_REWARDED_VIDEO_OBJECT,
                        RewardedVideoAd.class,
                        adObject,
                        adProvider.getAdViewConfig().getActualMd(adapterHelper.getMediatorSdk(), AdFormat.REWARDED)
                );
            }
        }
        return null;
    }

    @Override
    public void onAdDisplayed(Object activity) {
        super.onAdDisplayed(activity);
        // After the base display handling, this emits ON_AD_PLAYER_DATA_READY with the main Looper
        // as its payload.
        getEventListener().emit(AdEventType.ON_AD_PLAYER_DATA_READY, Looper.getMainLooper());
    }
}
