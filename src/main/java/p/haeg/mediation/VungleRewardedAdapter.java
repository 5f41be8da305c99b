/*
 * Wraps the playback callbacks of a Vungle rewarded ad. The constructor keeps the app's own
 * PlayAdCallback from the mediation params, and getLoaderData hands out playAdCallback instead.
 * That wrapper forwards each overridden event to the app callback after notifying loaderDelegate
 * where relevant. onAdStart builds a new VungleRewardedHandler around a fresh AdSession and
 * reports the display; the end and click events then drive that handler. Events that arrive before
 * onAdStart reach only the app callback, because loaderDelegate is still null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.vungle.rewarded.VungleRewardedAd;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public class VungleRewardedAdapter extends BaseAdLoader<VungleRewardedAd> {

    /**
     * May be null, so every forward below checks it; the cast in the constructor assumes the
     * listener is a PlayAdCallback.
     */
    public final PlayAdCallback adCallback;

    public VungleRewardedAdapter(MediationParams mediationParams) {
        super(mediationParams);
        // Assigned before initLoader. The wrapper reads this field only when an event fires, so
        // its declaration order below does not matter.
        adCallback = (PlayAdCallback) mediationParams.getAdListener();
        initLoader();
    }

    @Override
    public Object getLoaderData() {
        // Hands Vungle the wrapper rather than the app callback, so every event passes through
        // this adapter first.
        return playAdCallback;
    }

    /**
     * The string argument becomes the mediator id; onAdStart passes null for it.
     */
    public AdInstance createAdInfo(VungleRewardedAd ad, String mediationParams, Object params) {
        AdInstance adInfo = new AdInstance(AdSdk.VUNGLE, ad, AdFormat.REWARDED, ad.getPlacementReferenceId());
        adInfo.setMediatorId(mediationParams);
        return adInfo;
    }

    @Override
    public void onInitLoader() {

    }

    @Override
    public void onBindAd() {

    }


    public final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementId) {
            // The single-argument end only closes the handler, whereas the three-argument variant
            // also stops it.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            if (adCallback != null) {
                adCallback.onAdEnd(placementId);
            }
        }

        public void creativeId(String creativeId) {
        }

        @Override
        public void onAdStart(String placementId) {
            // A new handler and session are created on each start, replacing any earlier handler,
            // and the current ad reference supplies both the ad info and the ad.
            loaderDelegate = new VungleRewardedHandler(new AdSession(loaderStateTracker, createAdInfo(adReference.get(), null, null), adReference.get(), adScope, listener, null, inAppBidding));
            loaderDelegate.onAdDisplayed(null);
            if (adCallback != null) {
                adCallback.onAdStart(placementId);
            }
        }

        @Override
        public void onAdViewed(String placementId) {
            if(adCallback != null) {
                adCallback.onAdViewed(placementId);
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (loaderDelegate != null) {
                // The handler is closed first, then stopped.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (adCallback != null) {
                adCallback.onAdEnd(placementId, wasSuccessfulView, wasCallToActionClicked);
            }
        }

        @Override
        public void onAdRewarded(String placementId) {
            if (adCallback != null) {
                adCallback.onAdRewarded(placementId);
            }
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            if (adCallback != null) {
                adCallback.onAdLeftApplication(placementId);
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // Errors go only to the app callback; loaderDelegate is not told.
            if (adCallback != null) {
                adCallback.onError(placementId, exception);
            }
        }

        @Override
        public void onAdClick(String placementId) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (adCallback != null) {
                adCallback.onAdClick(placementId);
            }
        }
    };

}
