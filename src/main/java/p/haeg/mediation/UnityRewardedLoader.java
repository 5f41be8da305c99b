package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.unity.rewarded.UnityRewardedAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Tracks one Unity rewarded ad by matching every Unity callback's placement id against the
 * surfacing id of the referenced ad; the handler is UnityRewardedAdapter.
 */
public class UnityRewardedLoader extends BaseAdLoader<UnityRewardedAd> {

    public final UnityAdsListener adsListener = new UnityAdsListener();

    public UnityRewardedLoader(MediationParams params) {
        super(params);
        initLoader();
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

    public AdInstance buildAdData(UnityRewardedAd ad) {
        return new AdInstance(AdSdk.UNITY, ad, AdFormat.REWARDED, ad.getSurfacingId());
    }

    public boolean isOwnPlacement(String placementId) {
        UnityRewardedAd ad = adReference.get();
        return ad != null && placementId != null && placementId.equalsIgnoreCase(ad.getSurfacingId());
    }

    public void startHandler() {
        loaderDelegate = new UnityRewardedAdapter(new AdSession(loaderStateTracker, buildAdData(adReference.get()), adReference.get(), adScope, listener, null, inAppBidding));
        loaderDelegate.onAdLoaded(adReference.get());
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
            if (isOwnPlacement(placementId)) {
                releaseLoader();
                startHandler();
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            loaderStateTracker.onAdShown();
            if (isOwnPlacement(placementId)) {
                if (loaderDelegate == null) {
                    startHandler();
                }
                loaderDelegate.onAdDisplayed(adReference.get());
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (isOwnPlacement(placementId) && loaderDelegate != null) {
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }
}
