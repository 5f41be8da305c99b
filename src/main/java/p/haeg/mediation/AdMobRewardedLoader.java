/*
 * Sits between the AdMob rewarded ad and the app. loadCallback, exposed through getLoaderData,
 * receives the load, builds an AdInstance from the response info, asks the factory for the serving
 * network's handler, then passes the ad on to the app's load callback. Afterwards onBindAd puts
 * fullScreenCallback on the ad in place of the app's own callback, which it forwards to, and
 * dismissal hands the ad back to that app callback. adReference, loaderDelegate and
 * appFullScreenCallback are the state these callbacks share.
 */
package p.haeg.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Wraps the load callback of an AdMob rewarded ad and, once loaded, its fullscreen callback:
 * every event reaches the app's callbacks, and the handler of the network that served the ad
 * hears of load, show, click and close.
 */
public class AdMobRewardedLoader extends BaseAdLoader<RewardedAd> {
    public final RewardedAdLoadCallback appLoadCallback;
    public FullScreenContentCallback appFullScreenCallback;

    public AdMobRewardedLoader(MediationParams params) {
        super(params);
        // The app's listener serves as the load callback only when it is a RewardedAdLoadCallback;
        // otherwise load results reach no app code.
        appLoadCallback = params.getAdListener() instanceof RewardedAdLoadCallback
                ? (RewardedAdLoadCallback) params.getAdListener() : null;
        initLoader();
    }

    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            releaseLoader();
            adReference = new WeakReference<>(ad);
            adUnitId = ad.getAdUnitId();
            // Without response info or a mediation adapter name, the ad counts as served by AdMob
            // itself, and that name picks the handler.
            String className = ad.getResponseInfo() != null ? ad.getResponseInfo().getMediationAdapterClassName() : null;
            if (className == null) {
                className = AdSdk.ADMOB.getName();
            }
            AdInstance adInfo = new AdInstance(AdSdk.ADMOB, ad, AdFormat.REWARDED, adUnitId);
            AdInfoReporter.reportResponseInfo(ad.getResponseInfo(), adInfo);
            AdInfoReporter.reportAdapter(ad, adInfo, className);
            adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(ad, adInfo, className));
            // When handleMissingAd returns true no handler is taken, yet the app still gets
            // onAdLoaded below.
            if (!handleMissingAd(adRequestHolder, AdFormat.REWARDED)) {
                loaderDelegate = adRequestHolder.getAdNetworkHandler();
                if (loaderDelegate != null) {
                    loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                }
            }
            if (appLoadCallback != null) {
                appLoadCallback.onAdLoaded(ad);
            }
            // Read after the app's onAdLoaded, so a callback the app sets while handling the load
            // is the one later forwarded.
            appFullScreenCallback = ad.getFullScreenContentCallback();
            onBindAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (appLoadCallback != null) {
                appLoadCallback.onAdFailedToLoad(error);
            }
        }
    };

    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                // The weak reference may already be cleared, in which case the handler is given
                // null.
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
            // Impressions and show failures go only to the app; the network handler hears of
            // neither.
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
            // The app callback is kept in a local before releaseLoader runs, and that value is put
            // back on the ad so later events on it go straight to the app.
            FullScreenContentCallback app = appFullScreenCallback;
            releaseLoader();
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
        // Without a handler the ad keeps the app's own callback and nothing is intercepted.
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
