/*
 * The app sets adListener, from getLoaderData, on its InMobi ad. Each callback goes to the handler
 * when one exists, and then to the app's listener when that listener is an
 * InterstitialAdEventListener. Every successful load replaces the handler with one chosen by the
 * loader's format. Display marks the state tracker as shown before the handler hears of it, and
 * dismissal closes and then stops the handler. Load failures, display failures and unlocked
 * rewards reach only the app.
 */
package p.haeg.mediation;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

/**
 * Wraps the event listener of an InMobi interstitial or rewarded ad (InMobi serves both as an
 * {@link InMobiInterstitial}): every event reaches the app's listener, and the handler made on
 * load hears of display, click and dismissal.
 */
public class InMobiFullscreenLoader extends BaseAdLoader<InMobiInterstitial> {
    public final InterstitialAdEventListener externalListener;

    public InMobiFullscreenLoader(MediationParams params) {
        super(params);
        // Any other listener type leaves externalListener null; the handler is still fed.
        externalListener = params.getAdListener() instanceof InterstitialAdEventListener
                ? (InterstitialAdEventListener) params.getAdListener() : null;
        adUnitId = params.getMediationUnitId();
        initLoader();
    }

    public final InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            releaseLoader();
            AdSession session = new AdSession(loaderStateTracker, new AdInstance(AdSdk.INMOBI, ad, adFormat, adUnitId),
                    ad, adScope, listener, null, inAppBidding);
            // adFormat is inherited from the loader, so one class covers both formats: a rewarded
            // request gets InMobiRewardedAdapter, while an interstitial or any other format gets
            // the WebViewAdHandler.
            if (adFormat == AdFormat.REWARDED) {
                loaderDelegate = new InMobiRewardedAdapter(session);
            } else {
                loaderDelegate = new WebViewAdHandler(session, AdSdk.INMOBI, null);
            }
            loaderDelegate.onAdLoaded(ad);
            if (externalListener != null) externalListener.onAdLoadSucceeded(ad);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            loaderStateTracker.onAdShown();
            // The handler gets null as the displayed object, not the ad.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(null);
            if (externalListener != null) externalListener.onAdDisplayed(ad);
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onAdClicked(ad);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
                // Stop follows close, and the handler stays set, so a later event still finds it.
                loaderDelegate.onStop();
            }
            if (externalListener != null) externalListener.onAdDismissed(ad);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
            if (externalListener != null) externalListener.onAdLoadFailed(ad, status);
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            if (externalListener != null) externalListener.onAdDisplayFailed(ad);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
            if (externalListener != null) externalListener.onRewardsUnlocked(ad, rewards);
        }
    };

    /** The wrapping listener is what the app sets on its InMobi ad. */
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
