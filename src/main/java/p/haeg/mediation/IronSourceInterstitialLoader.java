/*
 * Stands between ironSource and the app's interstitial listener. The constructor keeps the params'
 * listener only if it is an InterstitialListener; otherwise every forward is skipped. On each
 * ready callback, the loader is released and a WebViewAdHandler is built around a new AdSession
 * for the ad, using the kept unit id as its placement. The open, click and close callbacks then
 * reach that handler before the app's listener. Events that arrive before the first ready find no
 * delegate, so they are only forwarded.
 */
package p.haeg.mediation;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Wraps the listener of an ironSource interstitial: every event reaches the app's listener, and
 * the handler made when the interstitial is ready hears of its display, click and close.
 */
public class IronSourceInterstitialLoader extends BaseAdLoader<Object> {
    public final InterstitialListener externalListener;

    public IronSourceInterstitialLoader(MediationParams params) {
        super(params);
        externalListener = params.getAdListener() instanceof InterstitialListener
                ? (InterstitialListener) params.getAdListener() : null;
        // adUnitId is set before initLoader and later becomes the placement of the AdInstance
        // built when the interstitial is ready.
        adUnitId = params.getMediationUnitId();
        initLoader();
    }

    public final InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            // releaseLoader runs before loaderDelegate is replaced, so each ready starts with a
            // new handler.
            releaseLoader();
            Object ad = adReference.get();
            loaderDelegate = new WebViewAdHandler(new AdSession(loaderStateTracker,
                    new AdInstance(AdSdk.IRONSOURCE, ad, AdFormat.INTERSTITIAL, adUnitId), ad, adScope, listener, null, inAppBidding),
                    AdSdk.IRONSOURCE, "com.ironsource.sdk.controller.ControllerActivity");
            // The handler receives the ad before the app hears that it is ready.
            loaderDelegate.onAdLoaded(ad);
            if (externalListener != null) externalListener.onInterstitialAdReady();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            if (externalListener != null) externalListener.onInterstitialAdLoadFailed(error);
        }

        @Override
        public void onInterstitialAdOpened() {
            // The state tracker records the show first, and null is passed to the handler because
            // this callback carries no view or activity.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(null);
            if (externalListener != null) externalListener.onInterstitialAdOpened();
        }

        @Override
        public void onInterstitialAdClosed() {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
                // The close is reported and the handler stopped, in that order; loaderDelegate is
                // not cleared, so later callbacks still reach the same handler until the next
                // ready.
                loaderDelegate.onStop();
            }
            if (externalListener != null) externalListener.onInterstitialAdClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (externalListener != null) externalListener.onInterstitialAdShowSucceeded();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            if (externalListener != null) externalListener.onInterstitialAdShowFailed(error);
        }

        @Override
        public void onInterstitialAdClicked() {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onInterstitialAdClicked();
        }
    };

    /** The wrapping listener is what the app sets as ironSource's interstitial listener. */
    @Override
    public Object getLoaderData() {
        return adListener;
    }

    /**
     * Both hooks are empty: nothing is attached to the ad object, and events arrive only through
     * adListener.
     */
    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }
}
