/*
 * Sits between an Audience Network rewarded video and the app's RewardedVideoAdListener.
 * getLoaderData's listener is what the app sets, and each callback is forwarded to the app's
 * listener when one was given. A load of the tracked ad releases the loader and makes a
 * FacebookRewardedAd the loaderDelegate. Clicks, impressions and closes reach that delegate only
 * once it exists, while video completion and errors go only to the app's listener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Wraps the listener of a Meta Audience Network rewarded video: every event reaches the app's
 * listener, and the rewarded handler hears of load, display, click and close of this ad.
 */
public class FacebookRewardedAdapter extends BaseAdLoader<RewardedVideoAd> {
    public final RewardedVideoAdListener externalListener;

    public FacebookRewardedAdapter(MediationParams params) {
        super(params);
        // A null or differently typed listener leaves externalListener null, so every forward
        // below is skipped.
        externalListener = params.getAdListener() instanceof RewardedVideoAdListener
                ? (RewardedVideoAdListener) params.getAdListener() : null;
        initLoader();
    }

    public final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            // Only the ad this loader tracks, compared by reference, gets a delegate. A load of
            // any other ad is just forwarded.
            if (adReference.get() == ad) {
                releaseLoader();
                loaderDelegate = new FacebookRewardedAd(new AdSession(loaderStateTracker,
                        new AdInstance(AdSdk.FACEBOOK, ad, AdFormat.REWARDED, ad.getPlacementId()),
                        ad, adScope, listener, null, inAppBidding));
                loaderDelegate.onAdLoaded(ad);
            }
            if (externalListener != null) {
                externalListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (externalListener != null) {
                externalListener.onError(ad, adError);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (externalListener != null) {
                externalListener.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The state tracker hears of the impression before the delegate does, and it hears of
            // it even when no delegate exists yet.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(ad);
            }
            if (externalListener != null) {
                externalListener.onLoggingImpression(ad);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (externalListener != null) {
                externalListener.onRewardedVideoCompleted();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // A close that arrives before any matching load finds no delegate and only reaches the
            // app.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            if (externalListener != null) {
                externalListener.onRewardedVideoClosed();
            }
        }
    };

    /** The wrapping listener is what the app sets on its rewarded video. */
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
