/*
 * Puts the loader's own load callback in place of the publisher's Google Mobile Ads rewarded
 * callback, so each loaded ad is set up for verification before the publisher hears of it. On
 * load, it drops the previous load's state and stores the ad in the wrapper. It then finds the
 * mediated adapter name and builds the adapter and delegate in a background task. After that, on
 * the main thread, it calls the publisher's onAdLoaded, captures the full-screen callback the
 * publisher set, and swaps in innerFullScreenCallback. That inner callback reports events to the
 * delegate and then forwards them to the publisher's callback. releaseResources puts the
 * publisher's callback back on the ad.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.Unit;

/**
 * Wraps the GAM rewarded ad callbacks so the ad is verified before the publisher's callbacks are invoked.
 * On failed to load, the error is forwarded to the publisher's load callback.
 **/
public class GamRewardedLoader extends BaseAdLoader<AHGamRewardedAd> {

    /**
     * Taken from params.getAdListener(); the cast throws ClassCastException if that listener is
     * not a RewardedAdLoadCallback.
     */
    public RewardedAdLoadCallback externalLoadCallback;
    /**
     * The publisher's own full-screen callback, captured after its onAdLoaded ran;
     * innerFullScreenCallback forwards every event to it.
     */
    public FullScreenContentCallback fullScreenCallback;

    public GamRewardedLoader(MediationParams params) {
        super(params);
        this.externalLoadCallback = (RewardedAdLoadCallback) params.getAdListener();
        // onInitLoader does nothing, and onBindAd has no effect yet because loaderDelegate is
        // still null.
        initLoader();
    }

    @Override
    public void releaseResources() {
        // Restores the publisher's callback only where onBindAd could have installed the inner
        // one, that is, with ad and delegate present.
        if (adReference.get() != null && adReference.get().getGamRewardedAd() != null && loaderDelegate != null) {
            adReference.get().getGamRewardedAd().setFullScreenContentCallback(fullScreenCallback);
        }
        fullScreenCallback = null;
        loadCallback = null;
        innerFullScreenCallback = null;
        // The callbacks are cleared before the base release, and externalLoadCallback only after
        // it.
        super.releaseResources();
        externalLoadCallback = null;
    }

    @Override
    public void onInitLoader() {
        //Don't need
    }

    @Override
    public Object getLoaderData() {
        return getAd();
    }

    @Override
    public Object getAd() {
        // Returns the load callback, not the ad; this is the object the publisher hands to the ad
        // load call, and getLoaderData returns the same.
        return loadCallback;
    }

    public AdInstance buildVerificationData(AHGamRewardedAd adObject, String adViewUuid, Object rootObject) {
        RewardedAd gamRewardedAd = adObject.getGamRewardedAd();
        if (gamRewardedAd != null) {
            // As a side effect it refreshes adUnitId from the ad; with no ad, the previous
            // adUnitId goes into the AdInstance.
            adUnitId = gamRewardedAd.getAdUnitId();
        }
        return new AdInstance(AdSdk.GAM, gamRewardedAd, AdFormat.REWARDED, adUnitId);
    }

    @Override
    public void onBindAd() {
        // Installs the inner callback only when the wrapper, its ad and a delegate all exist;
        // called from initLoader, deattach and after load.
        if (adReference.get() != null && adReference.get().getGamRewardedAd() != null && loaderDelegate != null) {
            adReference.get().getGamRewardedAd().setFullScreenContentCallback(innerFullScreenCallback);
        }
    }

    @Override
    public void setAdContainer(Object adObject) {
        // The loaded mark is set before the null check, so a null ad still counts as loaded.
        loaderStateTracker.markLoaded();
        if (adObject == null) return;
        RewardedAd ad = (RewardedAd) adObject;
        // If the wrapper is already collected, the publisher gets the ad directly, with no
        // verification setup.
        if (adReference.get() == null) {
            ClassAvailability.postToMainThread(() -> {
                if (externalLoadCallback != null) {
                    externalLoadCallback.onAdLoaded(ad);
                }
            });
            return;
        }

        adReference.get().setRewardedAd(ad);
        adReference.get().setRewardedAd(ad);

        // The first adapter that served without error names the mediated network
        String adapterName = null;
        try {
            // Example: responses [A with an error, B without one] give B's class name; a null
            // response info throws, is logged, and leads to the fallback below.
            for (AdapterResponseInfo adapterResponseInfo : ad.getResponseInfo().getAdapterResponses()) {
                if (adapterResponseInfo.getAdError() == null && !TextUtils.isEmpty(adapterResponseInfo.getAdapterClassName())) {
                    adapterName = adapterResponseInfo.getAdapterClassName();
                    break;
                }
            }
        } catch (Exception e) {
            MibeFenLogger.ignore(e);
        }
        // With no usable adapter response, the GAM SDK name is used.
        adapterName = adapterName == null ? AdSdk.GAM.getName() : adapterName;
        String finalAdapterName = adapterName;
        TaskExecutor.getInstance().executeWithCallback(new AsyncTask(() -> {
                    // Checked again inside the task because the wrapper may be collected before
                    // the task runs.
                    if (adReference == null || adReference.get() == null)
                        return;
                    AdInstance adVerificationData = buildVerificationData(adReference.get(), null, null);
                    AdInfoReporter.reportResponseInfo(ad.getResponseInfo(), adVerificationData);
                    AdInfoReporter.reportAdapter(ad, adVerificationData, finalAdapterName);
                    adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(adReference.get().getGamRewardedAd(), adVerificationData, finalAdapterName));
                    // A null adapter is reported as not verified, and the task ends without
                    // setting a delegate.
                    if (handleMissingAd(adRequestHolder, AdFormat.REWARDED))
                        return;
                    loaderDelegate = adRequestHolder.getAdNetworkHandler();
                    if (loaderDelegate != null)
                        loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                }),
                wrapperData -> ClassAvailability.postToMainThread(() -> {
                    if (externalLoadCallback != null) {
                        externalLoadCallback.onAdLoaded(ad);
                    }
                    // Captured only after the publisher's onAdLoaded ran, so a callback it set
                    // there is kept; onBindAd then puts the inner callback in its place.
                    fullScreenCallback = ad.getFullScreenContentCallback();
                    onBindAd();
                })
        );
    }

    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            // Drops the previous load's delegate and adapter before this ad is set up.
            releaseLoader();
            setAdContainer(rewardedAd);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            // Load failures skip verification and go straight to the publisher.
            if (externalLoadCallback != null) {
                externalLoadCallback.onAdFailedToLoad(adError);
            }
        }
    };

    public FullScreenContentCallback innerFullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // The delegate records the click before the publisher's callback runs.
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            // Waits for the bus's jobs, with an empty event-type filter, before releasing the
            // load. It then notifies the publisher on the main thread and detaches the callback
            // and ad from the wrapper.
            adScope.awaitJobs(new AdEventType[0], () -> {
                releaseLoader();
                ClassAvailability.postToMainThread(() -> {
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onAdDismissedFullScreenContent();
                    }
                });
                if (adReference.get() != null && adReference.get().getGamRewardedAd() != null) {
                    adReference.get().getGamRewardedAd().setFullScreenContentCallback(null);
                }
                if (adReference.get() != null) {
                    adReference.get().setRewardedAd(null);
                }
                return Unit.INSTANCE;
            });

        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            // Show failures reach only the publisher, not the delegate; the callback and ad are
            // then cleared from the wrapper.
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
            }
            if (adReference.get() != null && adReference.get().getGamRewardedAd() != null) {
                adReference.get().getGamRewardedAd().setFullScreenContentCallback(null);
            }
            if (adReference.get() != null) {
                adReference.get().setRewardedAd(null);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // The tracker marks the ad as shown before the delegate gets the display event.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null && adReference.get() != null) {
                loaderDelegate.onAdDisplayed(adReference.get().getGamRewardedAd());
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdShowedFullScreenContent();
            }
        }
    };
}
