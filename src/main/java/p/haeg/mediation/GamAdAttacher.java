/*
 * The app hands loadCallback, from getLoaderData, to GAM's load call. On a load it tells the app
 * first, so the app can set its own fullscreen callback, and then calls attach. attach builds the
 * serving network's handler from the mediation adapter class name and keeps the app's fullscreen
 * callback in appFullScreenCallback. Through onBindAd it then puts fullScreenCallback on the ad in
 * its place. On dismissal the app's callback is put back on the ad before the app hears of it.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

/**
 * Wraps the load callback of a GAM interstitial and, once an ad is loaded (or handed over by
 * {@link #attach}), its fullscreen callback: every event reaches the app's callbacks, and the
 * handler of the network that served the ad hears of load, show, click and close.
 */
public class GamAdAttacher extends BaseAdLoader<AdManagerInterstitialAd> {
    public final AdManagerInterstitialAdLoadCallback appLoadCallback;
    public FullScreenContentCallback appFullScreenCallback;

    public GamAdAttacher(MediationParams params) {
        super(params);
        // Any other listener type leaves appLoadCallback null; loaded ads are still attached.
        appLoadCallback = params.getAdListener() instanceof AdManagerInterstitialAdLoadCallback
                ? (AdManagerInterstitialAdLoadCallback) params.getAdListener() : null;
        initLoader();
    }

    public final AdManagerInterstitialAdLoadCallback loadCallback = new AdManagerInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(AdManagerInterstitialAd ad) {
            // The app sets its fullscreen callback when told of the load; attach keeps it, then wraps it.
            if (appLoadCallback != null) {
                appLoadCallback.onAdLoaded(ad);
            }
            attach(ad);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (appLoadCallback != null) {
                appLoadCallback.onAdFailedToLoad(error);
            }
        }
    };

    /** Takes over a loaded GAM interstitial: finds its network's handler and wraps its callback. */
    public void attach(AdManagerInterstitialAd ad) {
        // A null ad is ignored, and the previous ad and handler stay in place.
        if (ad == null) {
            return;
        }
        // releaseLoader runs before the new ad is stored, so what it releases belongs to the
        // earlier ad.
        releaseLoader();
        adReference = new WeakReference<>(ad);
        adUnitId = ad.getAdUnitId();
        // With no response info or no adapter class name, GAM's own name stands for the serving
        // network.
        String className = ad.getResponseInfo() != null ? ad.getResponseInfo().getMediationAdapterClassName() : null;
        if (className == null) {
            className = AdSdk.GAM.getName();
        }
        AdInstance adInfo = new AdInstance(AdSdk.GAM, ad, AdFormat.INTERSTITIAL, adUnitId);
        AdInfoReporter.reportResponseInfo(ad.getResponseInfo(), adInfo);
        AdInfoReporter.reportAdapter(ad, adInfo, className);
        adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(ad, adInfo, className));
        // When handleMissingAd returns true, attach stops: no handler is taken from the holder and
        // the wrapper is not installed, so the app's callback stays on the ad.
        if (handleMissingAd(adRequestHolder, AdFormat.INTERSTITIAL)) {
            return;
        }
        loaderDelegate = adRequestHolder.getAdNetworkHandler();
        if (loaderDelegate != null) {
            loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
        }
        FullScreenContentCallback current = ad.getFullScreenContentCallback();
        // The wrapper itself is not kept as the app's callback; otherwise attaching the same ad
        // twice would make it forward to itself in a loop.
        if (current != fullScreenCallback) {
            appFullScreenCallback = current;
        }
        onBindAd();
    }

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // The state tracker is marked shown first. The handler comes next and gets the ad
            // object, or null once it has been collected. The app is told last.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(adReference.get());
            }
            if (appFullScreenCallback != null) {
                appFullScreenCallback.onAdShowedFullScreenContent();
            }
        }

        @Override
        public void onAdClicked() {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (appFullScreenCallback != null) {
                appFullScreenCallback.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            if (appFullScreenCallback != null) {
                appFullScreenCallback.onAdImpression();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (appFullScreenCallback != null) {
                appFullScreenCallback.onAdFailedToShowFullScreenContent(adError);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            // The app's callback is held in a local before releaseLoader runs, and that local is
            // used both to restore and to notify.
            FullScreenContentCallback app = appFullScreenCallback;
            releaseLoader();
            // With the app's callback back on the ad, later events of this ad no longer pass
            // through the wrapper.
            if (adReference.get() != null) {
                adReference.get().setFullScreenContentCallback(app);
            }
            if (app != null) {
                app.onAdDismissedFullScreenContent();
            }
        }
    };

    @Override
    public void onBindAd() {
        if (adReference.get() != null && loaderDelegate != null) {
            adReference.get().setFullScreenContentCallback(fullScreenCallback);
        }
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public Object getLoaderData() {
        return loadCallback;
    }
}
