/*
 * Hooks a Google Mobile Ads banner view, for Ad Manager or AdMob, by swapping the view's listener
 * for adListener and keeping the app's listener in originalListener. onInitLoader must capture the
 * app's listener before onBindAd installs the wrapper; in the other order originalListener would
 * be adListener itself and every forward would recurse. When the ad loads, setAdContainer marks
 * the tracker loaded, builds an AdInstance, and on a background task reports response and adapter
 * details, builds a request holder and, unless it is rejected, makes its handler the
 * loaderDelegate. The app's onAdLoaded is posted to the main thread from that task's callback.
 * releaseResources puts the app's listener back on the view.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.BaseAdView;

public class GamBannerAdapter extends BaseAdLoader<BaseAdView> {

    /** GAM for an Ad Manager view, AdMob for an AdMob view: the mediator the app registered. */
    public final AdSdk mediationSdk;

    /**
     * Null until onInitLoader runs, and stays null if the app set no listener, so every forward
     * checks it.
     */
    public AdListener originalListener = null;

    public GamBannerAdapter(MediationParams mediationParams) {
        super(mediationParams);
        mediationSdk = mediationParams.getMediation();
        initLoader();
    }

    /**
     * Click, failure and impression are forwarded on the calling thread; close and open are posted
     * to the main thread because they also drive the loader and its delegate.
     */
    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (originalListener != null) {
                originalListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // On close the loader is released and the delegate stopped before the app hears
            // onAdClosed.
            ClassAvailability.postToMainThread(() -> {
                releaseLoader();
                if (loaderDelegate != null) {
                    loaderDelegate.onStop();
                }
                if (originalListener != null) {
                    originalListener.onAdClosed();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (originalListener != null) {
                originalListener.onAdFailedToLoad(loadAdError);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (originalListener != null) {
                originalListener.onAdImpression();
            }
        }

        @Override
        public void onAdLoaded() {
            // onAdLoaded is not forwarded here; setAdContainer forwards it after the background
            // work, or at once when the view is gone. Its argument is not read, since it works
            // from adReference.
            super.onAdLoaded();
            releaseLoader();
            setAdContainer(null);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            ClassAvailability.postToMainThread(() -> {
                if (loaderDelegate != null) {
                    // The delegate sees the view before the app's onAdOpened runs.
                    loaderDelegate.onAdDisplayed(adReference.get());
                }

                if (originalListener != null) {
                    originalListener.onAdOpened();
                }
            });
        }
    };

    @Override
    public void onBindAd() {
        // Skipped when the view is no longer held, so nothing is bound.
        if (adReference != null && adReference.get() != null) {
            adReference.get().setAdListener(adListener);
        }
    }

    @Override
    public void releaseResources() {
        if (adReference != null && adReference.get() != null) {
            BaseAdView mainAd = adReference.get();
            // Restoring the app's listener takes adListener off the view, so no further events
            // pass through this adapter.
            mainAd.setAdListener(originalListener);
        }
        super.releaseResources();
    }

    @Override
    public void onInitLoader() {
        // Reads adReference without a check, so a view must be held when the loader is
        // initialised.
        originalListener = adReference.get().getAdListener();
    }

    /**
     * Uses mediationSdk, so the record names GAM or AdMob according to the registered mediator.
     */
    public AdInstance createAdRecord(BaseAdView ad, String footprintIdentifier, Object extras) {
        return new AdInstance(
                mediationSdk,
                ad,
                AdFormat.BANNER,
                ad.getAdUnitId()
        );
    }


    @Override
    public void setAdContainer(Object view) {
        // The tracker is marked loaded even when the view is gone and nothing else is done.
        loaderStateTracker.markLoaded();
        if (adReference.get() == null) {
            if (originalListener != null) {
                originalListener.onAdLoaded();
            }
            return;
        }
        // Falls back to the mediator's name when the response carries no adapter class name.
        String mediationAdapterName = adReference.get().getResponseInfo() != null ?
                adReference.get().getResponseInfo().getMediationAdapterClassName() :
                mediationSdk.getName();

        AdInstance adInfo = createAdRecord(adReference.get(), null, null);
        // The size is copied only when the view reports one; otherwise the record keeps whatever
        // AdInstance sets by default.
        if (adReference.get().getAdSize() != null) {
            adInfo.setAdSize(new AdSize(AdFormat.BANNER, adReference.get().getAdSize().getWidth(), adReference.get().getAdSize().getHeight()));
        }

        // Gathers the ad details in the background; on failure the original listener is still told the ad loaded
        TaskExecutor.getInstance().executeWithCallback(new AsyncTask(() -> {
            // Checked again inside the task because it runs later, when the view may no longer be
            // held.
            if (adReference != null && adReference.get() != null) {
                AdInfoReporter.reportResponseInfo(adReference.get().getResponseInfo(), adInfo);
                AdInfoReporter.reportAdapter(adReference.get(), adInfo, mediationAdapterName);
                adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(adReference.get(), adInfo, mediationAdapterName));
                // When handleMissingAd reports a rejection, no delegate is set and the previous
                // loaderDelegate stays in place.
                boolean isRejected = handleMissingAd(adRequestHolder, AdFormat.BANNER);
                if (!isRejected) {
                    AdNetworkHandler adVerifier = adRequestHolder.getAdNetworkHandler();
                    // Set even when the handler is null, which clears the previous delegate; only
                    // a non-null handler is told the ad loaded.
                    loaderDelegate = adVerifier;
                    if (adVerifier != null){
                        adVerifier.onAdLoaded(adRequestHolder.getAdObject());
                    }
                }
            }
        }), t -> ClassAvailability.postToMainThread(() -> {
            if (originalListener != null) {
                originalListener.onAdLoaded();
            }
        }));
    }


    @Override
    public Object getLoaderData() {
        // No listener object is handed out, since onBindAd sets adListener on the view directly.
        return null;
    }

}
