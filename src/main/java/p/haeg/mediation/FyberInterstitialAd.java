/*
 * Handles one Fyber interstitial session. The constructor builds a feature manager keyed to Fyber
 * interstitials and their fullscreen activity class, looks up the registered Fyber interstitial
 * adapter, then passes the session's ad to onAdReady. onAdLoaded(Object, AdInstance) creates the
 * presenter held in adUnit. The load and display callbacks then send reflection requests for web
 * view events on the spot loader's spot or on the current activity. Those requests read both
 * adUnit and the adapter's config, so both must be set first.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

public class FyberInterstitialAd extends BaseBannerAdapter {

    public FyberInterstitialAdapter fyberInterstitial;

    public FyberInterstitialAd(AdSession adSession) {
        super(adSession, new AdFeatureManager(new FeaturesParams(adSession.getEventBus(), adSession.getScope(), AdSdk.FYBER, AdFormat.INTERSTITIAL, "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity", false, null)), false);
        refreshFyberInterstitial();
        onAdReady(adSession.getAd(), adSession.getExtraData(), null, null);

    }

    @Override
    public void onAdLoaded(Object ad, AdInstance fyberAd) {
        // The session's mediation ad is cast to InneractiveSpotLoader, so a session holding
        // another type fails here with a ClassCastException.
        adUnit = new FyberInterstitialPresenter(ad, fyberAd, (InneractiveSpotLoader) getParams().getMediationAd());
    }

    @Override
    public void reload() {
        refreshFyberInterstitial();
    }

    public final void refreshFyberInterstitial() {
        fyberInterstitial = (FyberInterstitialAdapter) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object data) {
        super.onAdLoaded(data);

        InneractiveSpotLoader spotLoader = (InneractiveSpotLoader) getParams().getMediationAd();

        // The event is sent only when both the loader and its spot exist.
        if (spotLoader != null && spotLoader.getSpot() != null) {
            sendWebViewEvent(spotLoader.getSpot(), "onAdLoaded");
        }
    }

    @Override
    public void onAdDisplayed(Object data) {
        super.onAdDisplayed(data);
        // Display handling runs only when this check on the Fyber fullscreen activity class name
        // passes; the instanceof test below refers to that class.
        if (ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")) {
            Activity activity = ActivityProvider.getCurrentActivity();


            // Only a Fyber fullscreen activity is handed to the presenter, but the event and the
            // web view request below use whatever activity is current.
            if (activity instanceof InneractiveFullscreenAdActivity) {
                adUnit.setActivity(activity);
            }

            // The displayed event is emitted even when no current activity is found; the web view
            // request below is skipped in that case.
            getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);

            if (activity != null) {
                sendWebViewEvent(activity, "onAdDisplayed");
            }
        }
    }

    public final void sendWebViewEvent(Object o, String event) {
        // Uses the Fyber adapter's config for the presenter's mediator SDK and the interstitial
        // format, tags the request with the event name, and submits it. adUnit and
        // fyberInterstitial must both be set before this runs.
        new ReflectionRequest(getParams().getScope(), AdObjectType.FYBER_INTERSTITIAL_WEBVIEW, o, fyberInterstitial.getAdNetworkConfig().getActualMd(adUnit.getMediatorSdk(), AdFormat.INTERSTITIAL), adRenderer, FyberInterstitialAd.class, event, null).submit();
    }
}
