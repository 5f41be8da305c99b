/*
 * Handles one Unity interstitial session. The constructor builds a feature manager for Unity
 * interstitials, looks up the registered adapter and passes the ad to onAdReady. On load it wraps
 * the ad in a UnityInterstitialLoader and hands Unity's current web view to the renderer. On
 * display it emits the activity event and, when an activity is showing, checks the URLs gathered
 * from it and finishes the activity if they are blocked.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.unity3d.services.core.webview.WebView;
import com.unity3d.services.core.webview.WebViewApp;

public class UnityInterstitialHandler extends BaseBannerAdapter {

    public UnityInterstitialConfig unityInterstitial;

    public UnityInterstitialHandler(AdSession adSession) {
        super(adSession, new AdFeatureManager(new FeaturesParams(adSession.getEventBus(), adSession.getScope(), AdSdk.UNITY, AdFormat.INTERSTITIAL, (String) null, false, null)), false);
        refreshUnityInterstitial();
        onAdReady(adSession.getAd(), adSession.getExtraData(), null, null);
    }

    @Override
    public void onAdLoaded(Object data, AdInstance obriVex) {
        adUnit = new UnityInterstitialLoader(data, obriVex);
    }

    @Override
    public void reload() {
        // Re-reads the adapter, then reruns the extractor's tracking; adUnit must already exist.
        refreshUnityInterstitial();
        adUnit.getExtractor().track();
    }

    public final void refreshUnityInterstitial() {
        unityInterstitial = (UnityInterstitialConfig) AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object data) {
        super.onAdLoaded(data);

        // getCurrentApp must return an app at this point, or the call chain fails before the
        // renderer is reached.
        WebView webHostView = WebViewApp.getCurrentApp().getWebView();

        adRenderer.onWebViewReady(webHostView);
    }

    @Override
    public void onAdDisplayed(Object data) {
        super.onAdDisplayed(data);
        Activity activity = ActivityProvider.getCurrentActivity();

        // Emitted even when no current activity is found.
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);

        if (activity != null) {
            adUnit.setActivity(activity);

            // URLs are gathered from the activity with the adapter's web view config for the
            // mediator SDK. When the gathered set is blocked, the callback finishes the activity
            // through runSafely.
            UrlExtractor.loadUrlsAsync(activity, unityInterstitial.getWebViewConfig().getActualMd(adUnit.getMediatorSdk(), AdFormat.INTERSTITIAL), set -> {
                if (isBlocked(set)) {
                    ClassAvailability.runSafely(activity::finish);
                }
            });
        }
    }
}
