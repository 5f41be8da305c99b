/*
 * Adds adsListener to UnityAds at init and removes it on release. Each callback first checks that
 * the placement id matches the surfacing id of the tracked UnityRewardedAd. A ready event replaces
 * any handler with a fresh UnityRewardedAdapter. A start event reports the show, creates a handler
 * if there is none, and reports the display. A finish event closes and stops the handler. Errors
 * are ignored.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.unity.rewarded.UnityRewardedAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Tracks one Unity rewarded ad as {@link UnityInterstitialAdapter} tracks an interstitial: Unity
 * calls every listener it has, so the app's own listener hears each event, and this one matches
 * the placement id against the referenced ad's surfacing id.
 */
public class UnityRewardedLoader extends BaseAdLoader<UnityRewardedAd> {

    public final IUnityAdsListener adsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (isThisAd(placementId)) {
                // Releasing before creating drops any handler from an earlier ready event, so a
                // repeated ready replaces the handler rather than stacking a second one.
                releaseLoader();
                createDelegate();
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (isThisAd(placementId)) {
                loaderStateTracker.onAdShown();
                // Covers a start with no handler yet, for example when the ready event came before
                // this listener was added.
                if (loaderDelegate == null) {
                    createDelegate();
                }
                loaderDelegate.onAdDisplayed(adReference.get());
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // A finish with no handler does nothing.
            if (isThisAd(placementId) && loaderDelegate != null) {
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    public UnityRewardedLoader(MediationParams params) {
        super(params);
        initLoader();
    }

    public boolean isThisAd(String placementId) {
        UnityRewardedAd ad = adReference.get();
        // placementId must be non-null. The match ignores case, so "Rewarded" matches "rewarded".
        return ad != null && placementId.equalsIgnoreCase(ad.getSurfacingId());
    }

    public void createDelegate() {
        // Callers check isThisAd first, so the weak reference held an ad just before this call.
        UnityRewardedAd ad = adReference.get();
        AdInstance adInstance = new AdInstance(AdSdk.UNITY, ad, AdFormat.REWARDED, ad.getSurfacingId());
        loaderDelegate = new UnityRewardedAdapter(new AdSession(loaderStateTracker, adInstance, ad, adScope, listener, null, inAppBidding));
        loaderDelegate.onAdLoaded(ad);
    }

    @Override
    public void releaseResources() {
        UnityAds.removeListener(adsListener);
        super.releaseResources();
    }

    @Override
    public void onInitLoader() {
        UnityAds.addListener(adsListener);
    }

    @Override
    public void onBindAd() {
    }

    @Override
    public Object getLoaderData() {
        return null;
    }
}
