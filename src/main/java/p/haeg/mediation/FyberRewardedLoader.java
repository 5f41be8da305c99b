/*
 * The app registers adListener, handed out by getLoaderData, with FairBid, and each callback goes
 * to the app's listener when that listener is a RewardedListener. The handler exists only from the
 * first show onward: onShow wraps the held ad in a session, asks the Fyber rewarded factory for a
 * delegate and feeds it load, shown and displayed in one go. Click and hide then reach that
 * delegate too. Availability, request, completion and failure events go only to the app.
 */
package p.haeg.mediation;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Wraps the listener of a FairBid rewarded ad: every event reaches the app's listener, and the
 * handler that the Fyber factory picks once the ad shows hears of its display, click and hide.
 */
public class FyberRewardedLoader extends BaseAdLoader<Object> {
    public final RewardedListener externalListener;

    public FyberRewardedLoader(MediationParams params) {
        super(params);
        // Any other listener type leaves externalListener null; the handler is still fed, but the
        // app hears nothing.
        externalListener = params.getAdListener() instanceof RewardedListener
                ? (RewardedListener) params.getAdListener() : null;
        initLoader();
    }

    public final RewardedListener adListener = new RewardedListener() {
        @Override
        public void onShow(String placementId, ImpressionData impressionData) {
            // releaseLoader runs first in each show, before the new delegate is set, so what it
            // releases belongs to the earlier show.
            releaseLoader();
            adUnitId = placementId;
            // The ad comes from the weak reference and may be null; it is passed on unchanged.
            Object ad = adReference.get();
            AdInstance adInfo = new AdInstance(AdSdk.FYBER, ad, AdFormat.REWARDED, placementId);
            loaderDelegate = new FyberRewardedAdFactory().create(
                    new AdSession(loaderStateTracker, adInfo, ad, adScope, listener, null, inAppBidding));
            // The handler gets load, shown and displayed back to back, since it is only built at
            // show time; displayed gets null instead of a view.
            loaderDelegate.onAdLoaded(ad);
            loaderStateTracker.onAdShown();
            loaderDelegate.onAdDisplayed(null);
            if (externalListener != null) externalListener.onShow(placementId, impressionData);
        }

        @Override
        public void onClick(String placementId) {
            // A click before any show finds no delegate and reaches only the app.
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onClick(placementId);
        }

        @Override
        public void onHide(String placementId) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (externalListener != null) externalListener.onHide(placementId);
        }

        @Override
        public void onShowFailure(String placementId, ImpressionData impressionData) {
            if (externalListener != null) externalListener.onShowFailure(placementId, impressionData);
        }

        @Override
        public void onAvailable(String placementId) {
            if (externalListener != null) externalListener.onAvailable(placementId);
        }

        @Override
        public void onUnavailable(String placementId) {
            if (externalListener != null) externalListener.onUnavailable(placementId);
        }

        @Override
        public void onCompletion(String placementId, boolean userRewarded) {
            if (externalListener != null) externalListener.onCompletion(placementId, userRewarded);
        }

        @Override
        public void onRequestStart(String placementId) {
            if (externalListener != null) externalListener.onRequestStart(placementId);
        }
    };

    /** The wrapping listener is what the app sets as FairBid's rewarded listener. */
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
