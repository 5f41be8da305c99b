/*
 * Vungle banner loader that sits between the banner and the app. getLoaderData returns
 * playAdCallback, which forwards every event to the app's PlayAdCallback, taken from the params'
 * listener when it has that type. onAdStart drops any earlier handler, records the placement id
 * and builds a VungleBannerAdapter for the referenced ad. View, click and both end events then go
 * to that handler when one exists. Rewarded, left-application, error and creative-id events go
 * only to the app.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Wraps the play callback of a Vungle banner (or native banner): every event reaches the app's
 * callback, and the banner handler made when the banner starts hears of its display, clicks and
 * end.
 */
public class VungleBannerLoader extends BaseAdLoader<Object> {
    public final PlayAdCallback adCallback;

    public VungleBannerLoader(MediationParams params) {
        super(params);
        // A listener of any other type leaves adCallback null, and events are then only tracked.
        adCallback = params.getAdListener() instanceof PlayAdCallback ? (PlayAdCallback) params.getAdListener() : null;
        initLoader();
    }

    /**
     * This initializer runs before the constructor body, but the callbacks read adCallback only
     * when an event arrives, so they see the value assigned there.
     */
    public final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void creativeId(String creativeId) {
            if (adCallback != null) adCallback.creativeId(creativeId);
        }

        @Override
        public void onAdStart(String placementId) {
            // Each start begins with a fresh handler, so a handler from an earlier play is
            // released first.
            releaseLoader();
            adUnitId = placementId;
            // The ad is read at start time and may be null if the weak reference was cleared.
            Object ad = adReference.get();
            loaderDelegate = new VungleBannerAdapter(new AdSession(loaderStateTracker,
                    new AdInstance(AdSdk.VUNGLE, ad, AdFormat.BANNER, placementId), ad, adScope, listener, null, inAppBidding));
            loaderDelegate.onAdLoaded(ad);
            // The app hears onAdStart only after the handler has been told of the load.
            if (adCallback != null) adCallback.onAdStart(placementId);
        }

        @Override
        public void onAdViewed(String placementId) {
            // Events that come before any onAdStart have no handler and only reach the app.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(adReference.get());
            if (adCallback != null) adCallback.onAdViewed(placementId);
        }

        @Override
        public void onAdClick(String placementId) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (adCallback != null) adCallback.onAdClick(placementId);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            if (loaderDelegate != null) loaderDelegate.onAdClosed();
            if (adCallback != null) adCallback.onAdEnd(placementId, completed, isCTAClicked);
        }

        @Override
        public void onAdEnd(String placementId) {
            // The one-argument end event closes the handler the same way.
            if (loaderDelegate != null) loaderDelegate.onAdClosed();
            if (adCallback != null) adCallback.onAdEnd(placementId);
        }

        @Override
        public void onAdRewarded(String placementId) {
            if (adCallback != null) adCallback.onAdRewarded(placementId);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            if (adCallback != null) adCallback.onAdLeftApplication(placementId);
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            if (adCallback != null) adCallback.onError(placementId, exception);
        }
    };

    /** The wrapping callback is what the app passes when it plays its Vungle banner. */
    @Override
    public Object getLoaderData() {
        return playAdCallback;
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }
}
