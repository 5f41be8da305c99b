/*
 * Tracks a Unity rewarded ad. The constructor loads the Unity rewarded config and reports the ad
 * as ready with REWARDED_AD_HTML. On load, it reports the ad as not verified, to be validated on
 * display. On display, it takes the current activity, finds the ad's WebView in it, hands that
 * view to the renderer, and scans the activity's URLs in the background, finishing the activity
 * when a scan result counts as blocked.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

public class UnityRewardedAdapter extends BaseBannerAdapter {

    public UnityRewardedConfig unityConfig;

    public UnityRewardedAdapter(AdSession container) {
        super(container, new AdFeatureManager(new FeaturesParams(container.getEventBus(), container.getScope(), AdSdk.UNITY, AdFormat.REWARDED, (String) null, false, null)), false);
        // The config must be in place before onAdReady and any later callback read it.
        initUnityConfig();
        onAdReady(container.getAd(), container.getExtraData(), AdEventListener.REWARDED_AD_HTML, null);
    }

    @Override
    public void onAdLoaded(Object ad, AdInstance instance) {
        // Wraps the loaded ad in a UnityObriVex, which the later callbacks reach through adUnit.
        adUnit = new UnityObriVex(ad, instance);
    }

    @Override
    public void reload() {
        // The config is refreshed before the extractor tracks again, so both read the manager's
        // current values.
        initUnityConfig();
        adUnit.getExtractor().track();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // Verification is not awaited, which matches the not-verified report sent on load.
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final void initUnityConfig() {
        unityConfig = (UnityRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        getAdNetworkParams().getEventsBridge().reportNotVerified(getAdNetworkParams().getExtraData().getAd(),
                AdFormat.REWARDED,
                AdSdk.UNITY,
                getAdNetworkParams().getExtraData().getPlacement(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                getAdNetworkParams().getMediationEvent(),
                getAdNetworkParams().getPublisherEventsBridge());
    }

    @Override
    public void onAdDisplayed(Object adObject) {
        super.onAdDisplayed(adObject);
        Activity activity = ActivityProvider.getCurrentActivity();
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        // Without a current activity, only the display event is emitted; no WebView lookup or URL
        // scan runs.
        if (activity != null) {
            adUnit.setActivity(activity);
            WebView webView = ObjectGraphFinder.findIn(AdObjectType.UNITY_REWARDED_WEBVIEW, WebView.class, activity, unityConfig.getDetails().getActualMd(adUnit.getMediatorSdk(), AdFormat.REWARDED));
            adRenderer.onWebViewReady(webView);
            // The callback may run after the scan finishes, and it closes the captured activity
            // only when isBlocked accepts the result.
            UrlExtractor.loadUrlsAsync(activity, unityConfig.getAdapterConfig().getActualMd(adUnit.getMediatorSdk(), AdFormat.REWARDED), isLifecycleEventIn -> {
                if (isBlocked(isLifecycleEventIn)) {
                    ClassAvailability.runSafely(activity::finish);
                }
            });
        }
    }
}
