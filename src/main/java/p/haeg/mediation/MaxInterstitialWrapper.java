/*
 * The wrapper's adListener, handed out by getLoaderData, receives every MAX interstitial callback.
 * On load, the loader is released. A background task then builds an AdInstance from the held ad
 * and picks an adapter class name. It creates the adapter and, unless handleMissingAd reports it
 * missing, keeps the adapter's handler as loaderDelegate and tells it of the load; a second lambda
 * posts the app's onAdLoaded to the main thread. Display, click and close reach loaderDelegate
 * first and the app's listener second, while both failure callbacks go to the app only. shownFlag
 * is shared by the callbacks and cleared by each load.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a MAX interstitial: it forwards every callback to the app's listener and reports load,
 * show, click and close to the handler of the network that won the ad.
 */
public class MaxInterstitialWrapper extends BaseAdLoader<MaxInterstitialAd> {
    public final MaxAdListener externalListener;
    /** Set on the first display so the handler hears of it once per load. */
    public final AtomicBoolean shownFlag = new AtomicBoolean(false);

    public MaxInterstitialWrapper(MediationParams mediationParams) {
        super(mediationParams);
        // A listener of another type makes this cast throw ClassCastException; a null listener
        // passes, and each forward below checks for null.
        externalListener = (MaxAdListener) mediationParams.getAdListener();
        initLoader();
    }

    public final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Runs before the new handler is built, so the previous load's state, including
            // shownFlag, is cleared first.
            releaseLoader();
            TaskExecutor.getInstance().executeWithCallback(new AsyncTask(() -> {
                // The held interstitial may already be collected; then no handler is made for this
                // load.
                if (adReference != null && adReference.get() != null) {
                    AdInstance adInfo = createAdInstance(adReference.get());
                    adInfo.setMediatorId(ad.getCreativeId());
                    adInfo.setAdNetworkName(ad.getNetworkPlacement());
                    adInfo.setExtrasBundle(AdMediationHelper.INSTANCE.getWinningCredentials(ad));
                    String className = AdMediationHelper.INSTANCE.getAdapterClassName(ad);
                    // The adapter class from the winning credentials overrides the helper's choice
                    // only in in-app bidding, and only when the extras carry "adapter_class"; with
                    // inAppBidding null the helper's name is always used.
                    if (inAppBidding != null && adInfo.getExtrasBundle() != null
                            && adInfo.getExtrasBundle().getString("adapter_class") != null) {
                        className = adInfo.getExtrasBundle().getString("adapter_class");
                    }
                    adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(ad, adInfo, className));
                    // When handleMissingAd returns true, no handler is taken from the adapter and
                    // no load is reported to one.
                    if (!handleMissingAd(adRequestHolder, AdFormat.INTERSTITIAL)) {
                        loaderDelegate = adRequestHolder.getAdNetworkHandler();
                        if (loaderDelegate != null) {
                            loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                        }
                    }
                }
            }), object -> ClassAvailability.postToMainThread(() -> {
                if (externalListener != null) {
                    externalListener.onAdLoaded(ad);
                }
            }));
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (externalListener != null) {
                externalListener.onAdLoadFailed(adUnitId, error);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            loaderStateTracker.onAdShown();
            // getAndSet checks and sets in one step, so of repeated onAdDisplayed calls for one
            // load only the first reaches the handler, while the state tracker hears of every one.
            if (loaderDelegate != null && !shownFlag.getAndSet(true)) {
                loaderDelegate.onAdDisplayed(adReference.get());
            }
            if (externalListener != null) {
                externalListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (loaderDelegate != null) {
                // The handler hears of the close first and is then stopped.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (externalListener != null) {
                externalListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (externalListener != null) {
                externalListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (externalListener != null) {
                externalListener.onAdDisplayFailed(ad, error);
            }
        }
    };

    public AdInstance createAdInstance(MaxInterstitialAd ad) {
        // Also stores the unit id in the loader's adUnitId field as a side effect.
        adUnitId = ad.getAdUnitId();
        return new AdInstance(AdSdk.MAX, ad, AdFormat.INTERSTITIAL, adUnitId);
    }

    @Override
    public void releaseLoader() {
        super.releaseLoader();
        // Cleared after the base release, so the next ad's first display is reported again.
        shownFlag.set(false);
    }

    @Override
    public Object getLoaderData() {
        // Hands out the wrapping listener, not the app's one.
        return adListener;
    }

    @Override
    public void onBindAd() {
    }

    @Override
    public void onInitLoader() {
    }
}
