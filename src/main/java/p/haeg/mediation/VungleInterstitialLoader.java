/*
 * Sits between a Vungle interstitial and the publisher's play callback. The wrapping callback from
 * getLoaderData lets the verification handler hear each event first. onAdStart builds a new
 * handler from a fresh session for the referenced ad; later view, click and end events go to that
 * handler before being passed on. Every event is forwarded to the publisher's callback when one
 * was given.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.vungle.interstitial.VungleInterstitialAd;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialLoader extends BaseAdLoader<VungleInterstitialAd> {

    public final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String id) {
            // This one-argument end closes the handler but does not stop it, unlike the
            // three-argument form below.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            if (adCallback != null) {
                adCallback.onAdEnd(id);
            }
        }

        @Override
        public void onAdStart(String id) {
            // Each start replaces any earlier handler. adReference must still hold the ad here,
            // since buildAdData reads its placement reference id.
            loaderDelegate = new VungleInterstitialFactory().create(
                    new AdSession(
                            loaderStateTracker,
                            buildAdData(adReference.get(), null, null),
                            adReference.get(),
                            adScope,
                            listener, null, inAppBidding));
            loaderDelegate.onAdLoaded(adReference.get());

            if (adCallback != null) {
                adCallback.onAdStart(id);
            }
        }

        @Override
        public void onAdRewarded(String s) {
            if (adCallback != null) {
                adCallback.onAdRewarded(s);
            }
        }

        @Override
        public void onError(String s, VungleException e) {
            if (adCallback != null) {
                adCallback.onError(s, e);
            }
        }

        @Override
        public void onAdViewed(String s) {
            // As for Vungle banners, the handler hears of the display when the ad is viewed.
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(null);
            }
            if (adCallback != null) {
                adCallback.onAdViewed(s);
            }
        }

        public void creativeId(String id) {

        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (loaderDelegate != null) {
                // The handler is closed first and then stopped.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (adCallback != null) {
                adCallback.onAdEnd(placementId, wasSuccessfulView, wasCallToActionClicked);
            }
        }

        @Override
        public void onAdClick(String id) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (adCallback != null) {
                adCallback.onAdClick(id);
            }
        }

        @Override
        public void onAdLeftApplication(String id) {
            if (adCallback != null) {
                adCallback.onAdLeftApplication(id);
            }
        }
    };
    public final PlayAdCallback adCallback;

    public VungleInterstitialLoader(MediationParams mediationParams) {
        super(mediationParams);
        // The publisher's listener is taken as a PlayAdCallback; a listener of any other type
        // makes this cast throw.
        adCallback = (PlayAdCallback) mediationParams.getAdListener();

        initLoader();
    }

    @Override
    public void onInitLoader() {

    }

    @Override
    public void onBindAd() {

    }

    public AdInstance buildAdData(VungleInterstitialAd adObject, String placement, Object adSize) {
        // The placement comes from the ad's own placement reference id.
        return new AdInstance(AdSdk.VUNGLE, adObject, AdFormat.INTERSTITIAL, adObject.getPlacementReferenceId());
    }

    @Override
    public Object getLoaderData() {
        return playCallback;
    }
}
