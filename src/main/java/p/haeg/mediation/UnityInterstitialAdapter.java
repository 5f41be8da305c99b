/*
 * Loads an interstitial through the Unity Ads SDK and turns that SDK's listener callbacks into the
 * loader's lifecycle. `onInitLoader` registers `adsListener` with `UnityAds`, and
 * `releaseResources` removes it before the superclass releases. Each callback acts only when its
 * placement id matches the held ad's surfacing id, ignoring case. The ready callback replaces any
 * current delegate with a new `UnityInterstitialHandler` and marks the ad loaded. The start
 * callback marks it shown and creates a delegate first if ready never arrived. The finish callback
 * closes and stops the delegate. Errors are ignored.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.unity.interstitial.UnityInterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAdapter extends BaseAdLoader<UnityInterstitialAd> {

    /**
     * A field initializer, so it already exists when the constructor calls `initLoader`.
     */
    public final UnityAdsListener adsListener = new UnityAdsListener();

    public UnityInterstitialAdapter(MediationParams params) {
        super(params);
        initLoader();
    }

    @Override
    public void releaseResources() {
        // Removed before superclass release, so SDK callbacks cannot reach a released loader.
        UnityAds.removeListener(adsListener);
        super.releaseResources();
    }

    @Override
    public void onInitLoader() {
        UnityAds.addListener(adsListener);
    }

    /**
     * `autoTemplate` is unused. Callers here pass null for `adUnitId`, so the mediator id is set
     * to null.
     */
    public AdInstance buildAdData(UnityInterstitialAd ad, String adUnitId, Object autoTemplate) {
        AdInstance adVerificationData = new AdInstance(AdSdk.UNITY, ad, AdFormat.INTERSTITIAL, ad.getSurfacingId());
        adVerificationData.setMediatorId(adUnitId);
        return adVerificationData;
    }

    @Override
    public Object getLoaderData() {
        return null;
    }

    @Override
    public void onBindAd() {

    }

    public class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            if (placementId.equalsIgnoreCase(adReference.get().getSurfacingId())) {
                // Any previous delegate is released before a new one replaces it, so a repeated
                // ready event for the same placement starts a fresh session.
                releaseLoader();
                loaderDelegate = new UnityInterstitialHandler(new AdSession(loaderStateTracker, buildAdData(adReference.get(), null, null), adReference.get(), adScope, listener, null, inAppBidding));
                loaderDelegate.onAdLoaded(adReference.get());
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (placementId.equalsIgnoreCase(adReference.get().getSurfacingId())) {
                loaderStateTracker.onAdShown();
                // Covers a start that comes without an earlier ready. The delegate is built and
                // marked loaded first, so that `onAdDisplayed` follows `onAdLoaded` as on the
                // normal path.
                if (loaderDelegate == null) {
                    loaderDelegate = new UnityInterstitialHandler(new AdSession(loaderStateTracker, buildAdData(adReference.get(), null, null), adReference.get(), adScope, listener, null, inAppBidding));
                    loaderDelegate.onAdLoaded(adReference.get());
                    loaderDelegate.onAdDisplayed(adReference.get());
                } else {
                    loaderDelegate.onAdDisplayed(adReference.get());

                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (placementId.equalsIgnoreCase(adReference.get().getSurfacingId())) {
                // A finish with no delegate, for example after a release, does nothing.
                if (loaderDelegate != null) {
                    loaderDelegate.onAdClosed();
                    loaderDelegate.onStop();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }
}
