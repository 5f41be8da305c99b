/*
 * Puts an internal listener in front of a Facebook interstitial. Each event feeds this SDK's
 * tracking first and is then forwarded to the publisher's own listener. A load of the wrapped ad
 * releases the old per-load state and builds a new FacebookInterstitialAdData around an AdSession.
 * Later clicks, displays and closes go to that object through loaderDelegate. getAd and
 * getLoaderData both return the listener, not the ad.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;

public class FacebookInterstitialWrapper extends BaseAdLoader<InterstitialAd> {

    /**
     * Publisher event sink from the mediation params, handed to each new AdSession.
     */
    public final AHListener ahListener;
    /**
     * Publisher's listener. It may be null, and then events are only tracked.
     */
    public final InterstitialAdExtendedListener externalListener;

    public final InterstitialAdExtendedListener adListener = new InterstitialAdExtendedListener() {

        @Override
        public void onAdLoaded(Ad ad) {
            // Only the ad this wrapper holds starts tracking. A load for any other ad is just
            // forwarded.
            if (adReference.get() == ad) {
                // releaseLoader runs before the new handler is built, so the state from a
                // previous load is not reused.
                releaseLoader();
                // This replaces loaderDelegate, so clicks, displays and closes that come later
                // go to the state for the newest load.
                loaderDelegate = new FacebookInterstitialAdData(
                        new AdSession(
                                loaderStateTracker,
                                createAdInfo(adReference.get(), null, null),
                                adReference.get(),
                                adScope,
                                ahListener,
                                null,
                                inAppBidding));

                // The tracked handler is told of the load before the publisher's listener is.
                loaderDelegate.onAdLoaded(adReference.get());
            }
            if (externalListener != null) {
                externalListener.onAdLoaded(ad);
            }
        }

        // Errors create no tracking state. They are only forwarded.
        @Override
        public void onError(Ad ad, AdError adError) {
            if (externalListener != null) {
                externalListener.onError(ad, adError);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // A click before any tracked load has no handler to reach, so it is only forwarded.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (externalListener != null) {
                externalListener.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are not tracked here. The display event below is the one that counts as
            // shown.
            if (externalListener != null) {
                externalListener.onLoggingImpression(ad);
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // The display is recorded even if no load was tracked, that is, when loaderDelegate
            // is null.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(ad);
            }

            if (externalListener != null) {
                externalListener.onInterstitialDisplayed(ad);
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Closing uses the handler from the most recent load, if one exists.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }

            if (externalListener != null) {
                externalListener.onInterstitialDismissed(ad);
            }
        }


        @Override
        public void onRewardedAdCompleted() {
            if (externalListener != null) {
                externalListener.onRewardedAdCompleted();
            }
        }

        @Override
        public void onRewardedAdServerSucceeded() {
            if (externalListener != null) {
                externalListener.onRewardedAdServerSucceeded();
            }
        }

        @Override
        public void onRewardedAdServerFailed() {
            if (externalListener != null) {
                externalListener.onRewardedAdServerFailed();
            }
        }

        @Override
        public void onInterstitialActivityDestroyed() {
            if (externalListener != null) {
                externalListener.onInterstitialActivityDestroyed();
            }
        }
    };

    @Override
    public Object getAd() {
        // Hands back the wrapping listener, so callers attach it in place of the publisher's.
        return adListener;
    }

    public AdInstance createAdInfo(InterstitialAd baseAd, String creativeId, Object bridge) {
        // Tags the ad as a Facebook interstitial keyed by its placement id. The other two
        // arguments do not reach the AdInstance.
        return new AdInstance(AdSdk.FACEBOOK, baseAd, AdFormat.INTERSTITIAL, baseAd.getPlacementId());
    }

    @Override
    public Object getLoaderData() {
        return getAd();
    }

    @Override
    public void onInitLoader() {
        // no specific pre run logic here
    }

    @Override
    public void onBindAd() {
        // no specific post run logic here
    }

    public FacebookInterstitialWrapper(MediationParams params) {
        super(params);
        ahListener = params.getPublisherEvents();
        // The params listener must be an InterstitialAdExtendedListener or null. Any other type
        // makes this cast throw.
        externalListener = (InterstitialAdExtendedListener) params.getAdListener();
    }

}
