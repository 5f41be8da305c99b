/*
 * The app sets adListener, from getLoaderData, on its banner. Each callback goes to the handler
 * when one exists, and then to the app's listener when that listener is a BannerAdEventListener. A
 * fresh WebViewAdHandler is made on every successful load, using the mediation unit id taken in
 * the constructor, so events before the first load reach only the app. Load failures also reach
 * only the app.
 */
package p.haeg.mediation;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Wraps the event listener of an InMobi banner: every event reaches the app's listener, and the
 * handler made on load follows the banner's web view and hears of its display and clicks.
 */
public class InMobiBannerLoader extends BaseAdLoader<InMobiBanner> {
    public final BannerAdEventListener externalListener;

    public InMobiBannerLoader(MediationParams params) {
        super(params);
        // Any other listener type leaves externalListener null; the handler is still fed.
        externalListener = params.getAdListener() instanceof BannerAdEventListener
                ? (BannerAdEventListener) params.getAdListener() : null;
        adUnitId = params.getMediationUnitId();
        initLoader();
    }

    public final BannerAdEventListener adListener = new BannerAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner ad) {
            // Each successful load releases earlier state and replaces the handler, so a banner
            // that loads again gets a new session.
            releaseLoader();
            loaderDelegate = new WebViewAdHandler(new AdSession(loaderStateTracker,
                    new AdInstance(AdSdk.INMOBI, ad, AdFormat.BANNER, adUnitId), ad, adScope, listener, null, inAppBidding),
                    AdSdk.INMOBI, null);
            loaderDelegate.onAdLoaded(ad);
            if (externalListener != null) externalListener.onAdLoadSucceeded(ad);
        }

        @Override
        public void onAdDisplayed(InMobiBanner ad) {
            // Unlike the fullscreen loaders, display passes the banner itself to the handler and
            // does not mark the state tracker as shown.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(ad);
            if (externalListener != null) externalListener.onAdDisplayed(ad);
        }

        @Override
        public void onAdClicked(InMobiBanner ad) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onAdClicked(ad);
        }

        @Override
        public void onAdDismissed(InMobiBanner ad) {
            if (loaderDelegate != null) loaderDelegate.onAdClosed();
            if (externalListener != null) externalListener.onAdDismissed(ad);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
            if (externalListener != null) externalListener.onAdLoadFailed(ad, status);
        }
    };

    /** The wrapping listener is what the app sets on its InMobi banner. */
    @Override
    public Object getLoaderData() {
        return adListener;
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }
}
