/*
 * Forwards every AdColony interstitial callback to the app's own listener. On a filled request, it
 * builds an AdColonyInterstitialHandler from the ad and its zone, then relays open, click and
 * close events to that handler before the app hears of them.
 */
package p.haeg.mediation;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.adcolony.interstitial.AdColonyInterstitialWrapper;

/**
 * Wraps the listener of an AdColony interstitial request: every event reaches the app's listener,
 * and the AdColony interstitial handler, made when the request is filled, hears of display, click
 * and close.
 */
public class AdColonyInterstitialLoader extends BaseAdLoader<AdColonyInterstitialWrapper> {
    /**
     * This is null when the app's listener is not an AdColonyInterstitialListener, and each
     * callback then skips forwarding.
     */
    public final AdColonyInterstitialListener userListener;

    public AdColonyInterstitialLoader(MediationParams params) {
        super(params);
        userListener = params.getAdListener() instanceof AdColonyInterstitialListener
                ? (AdColonyInterstitialListener) params.getAdListener() : null;
        initLoader();
    }

    /**
     * As a field initializer, this runs before the constructor body, so listener2 is already set
     * when initLoader is called.
     */
    public final AdColonyInterstitialListener listener2 = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // releaseLoader runs before loaderDelegate is replaced by the new handler.
            releaseLoader();
            adUnitId = ad.getZoneID();
            loaderDelegate = new AdColonyInterstitialHandler(new AdSession(loaderStateTracker,
                    new AdInstance(AdSdk.ADCOLONY, ad, AdFormat.INTERSTITIAL, adUnitId), ad, adScope, listener, null, inAppBidding));
            // The handler receives the ad before the app's onRequestFilled runs.
            loaderDelegate.onAdLoaded(ad);
            if (userListener != null) userListener.onRequestFilled(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // An unfilled request only reaches the app; no handler is created.
            if (userListener != null) userListener.onRequestNotFilled(zone);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            // The handler gets null, so it falls back to ActivityProvider's current activity to
            // find AdColony's screen.
            loaderStateTracker.onAdShown();
            // Before a fill, loaderDelegate is null and only the app hears the event.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(null);
            if (userListener != null) userListener.onOpened(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (userListener != null) userListener.onClicked(ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (loaderDelegate != null) {
                // onAdClosed runs before onStop.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (userListener != null) userListener.onClosed(ad);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            // This event is only forwarded to the app.
            if (userListener != null) userListener.onLeftApplication(ad);
        }
    };

    /** The wrapping listener is what the app hands to AdColony's request. */
    @Override
    public Object getLoaderData() {
        return listener2;
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }
}
