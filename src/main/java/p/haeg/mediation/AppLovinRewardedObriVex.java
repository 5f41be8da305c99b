/*
 * Wraps an AppLovin MAX rewarded ad by exposing an internal MaxRewardedAdListener through
 * getLoaderData and passing its callbacks on to the listener taken from MediationParams. On load,
 * it builds an AdInstance from the held MaxRewardedAd, resolves the adapter class name and creates
 * a request holder. Unless handleMissingAd rejects that holder, it passes the ad object to the
 * holder's network handler; the app's onAdLoaded is posted to the main thread from the task's
 * callback. Display, hide and click events reach that handler before the app listener. shownFlag
 * limits the handler to one display per load, and is reset by releaseLoader and releaseResources.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLovinRewardedObriVex extends BaseAdLoader<MaxRewardedAd> {

    /**
     * May be null; every forward checks for that.
     */
    public final MaxRewardedAdListener externalListener;
    /**
     * Set when the delegate has been told of a display; shared by onAdDisplayed and
     * onRewardedVideoStarted.
     */
    public final AtomicBoolean shownFlag = new AtomicBoolean(false);

    public long lastClickTime;

    public AppLovinRewardedObriVex(MediationParams mediationParams) {
        super(mediationParams);
        externalListener = (MaxRewardedAdListener) mediationParams.getAdListener();
        initLoader();
        // Starting from construction time means a click within 200 ms of construction is also
        // dropped.
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        shownFlag.set(false);
    }

    @Override
    public void onBindAd() {

    }

    @Override
    public Object getLoaderData() {
        return adListener;
    }

    @Override
    public void onInitLoader() {

    }

    public final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd adInstance) {
            // Resets shownFlag, so the delegate can be told of a display again for this newly
            // loaded ad.
            releaseLoader();
            // Process the loaded ad as a queued task, then notify the external listener on the main thread.
            TaskExecutor.getInstance().executeWithCallback(new AsyncTask(() -> {
                // Nothing is built when the weak reference is null or cleared.
                if (adReference != null && adReference.get() != null) {
                    AdInstance adInstanceWrapper = createAdInstance(adReference.get(), null, null);
                    adInstanceWrapper.setMediatorId(adInstance.getCreativeId());
                    adInstanceWrapper.setAdNetworkName(adInstance.getNetworkPlacement());
                    AdMediationHelper adMediationHelper = AdMediationHelper.INSTANCE;
                    adInstanceWrapper.setExtrasBundle(adMediationHelper.getWinningCredentials(adInstance));
                    String className;
                    // With in-app bidding, the adapter class comes from the "adapter_class" extra.
                    // It falls back to the helper when that extra is null or the bundle is
                    // missing.
                    if (inAppBidding != null) {
                        String adapterClassName;
                        if (adInstanceWrapper.getExtrasBundle() != null) {
                            adapterClassName = adInstanceWrapper.getExtrasBundle().getString("adapter_class");
                        } else {
                            adapterClassName = null;
                        }
                        if (adapterClassName == null) {
                            adapterClassName = adMediationHelper.getAdapterClassName(adInstance);
                        }
                        className = adapterClassName;
                    } else {
                        className = adMediationHelper.getAdapterClassName(adInstance);
                    }
                    // adRequestHolder and loaderDelegate are fields; the delegate set here is the
                    // one the display, hide and click callbacks use.
                    adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(
                            buildAdRequest(adInstance, adInstanceWrapper, className));
                    if (!handleMissingAd(adRequestHolder, AdFormat.REWARDED)) {
                        loaderDelegate = adRequestHolder.getAdNetworkHandler();
                        if (loaderDelegate != null) {
                            loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                        }
                    }
                }
            }), object -> {
                ClassAvailability.postToMainThread(() -> {
                    if (externalListener != null) {
                        externalListener.onAdLoaded(adInstance);
                    }
                });
            });
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (externalListener != null) {
                externalListener.onAdLoadFailed(adUnitId, error);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // The state tracker hears of every display, including repeats the delegate does not
            // see.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                // The delegate is told about the display only once per load.
                if (shownFlag.get()) {
                    if (externalListener != null) {
                        externalListener.onAdDisplayed(ad);
                    }
                    return;
                }
                shownFlag.set(true);
                loaderDelegate.onAdDisplayed(adReference.get());
            }
            if (externalListener != null) {
                externalListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (loaderDelegate != null) {
                // Closed is reported before stop.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (externalListener != null) {
                externalListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            long now = System.currentTimeMillis();
            // Example: with the last accepted click at 1000, a click at 1150 is dropped (150 <
            // 200) and one at 1250 is accepted, because only accepted clicks move lastClickTime.
            // Dropped clicks reach neither the delegate nor the app listener.
            if (now - lastClickTime < 200) {
                return;
            }
            lastClickTime = now;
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

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // Mirrors onAdDisplayed with the same flag, so whichever callback arrives first is the
            // one that informs the delegate.
            loaderStateTracker.onAdShown();
            if (loaderDelegate != null) {
                if (shownFlag.get()) {
                    if (externalListener != null) {
                        externalListener.onRewardedVideoStarted(ad);
                    }
                    return;
                }
                shownFlag.set(true);
                loaderDelegate.onAdDisplayed(adReference.get());
            }
            if (externalListener != null) {
                externalListener.onRewardedVideoStarted(ad);
            }
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            if (externalListener != null) {
                externalListener.onRewardedVideoCompleted(ad);
            }
        }

        @Override
        public void onUserRewarded(MaxAd adInstance, MaxReward reward) {
            if (externalListener != null) {
                externalListener.onUserRewarded(adInstance, reward);
            }
        }

    };

    @Override
    public void releaseLoader() {
        super.releaseLoader();
        shownFlag.set(false);
    }

    /**
     * Stores the ad unit ID in the adUnitId field as a side effect. clickId and data are unused.
     * The result always reports MAX and REWARDED.
     */
    public AdInstance createAdInstance(MaxRewardedAd ad, String clickId, Object data) {
        adUnitId = ad.getAdUnitId();
        return new AdInstance(AdSdk.MAX, ad, AdFormat.REWARDED, adUnitId);
    }

}
