/*
 * Puts an internal listener in front of an AppLovin MAX banner. The publisher's listener is either
 * passed in or found on the ad view. A load releases the old state and then, on a background task,
 * builds the ad details and adapter request and takes loaderDelegate from the result. The
 * publisher's onAdLoaded is posted to the main thread when that task completes. Display events
 * reach loaderDelegate first. Every other event is only forwarded.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Wraps the listener of an AppLovin MAX banner ad view
 */
public class MaxBannerWrapper extends BaseAdLoader<MaxAdView> {

    /**
     * Not final, because onInitLoader can fill it after construction when none was passed in.
     */
    public MaxAdViewAdListener externalListener;

    public final MaxAdViewAdListener maxListener = new MaxAdViewAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Runs before the new AdInstance is built, so state from the previous load is dropped
            // first.
            releaseLoader();
            final AdInstance adInfo = createAdInfo(adReference.get(), null, null);

            // Size is set only when MAX reports one. Otherwise the AdInstance keeps none.
            if (ad.getSize() != null) {
                adInfo.setAdSize(new AdSize(AdFormat.BANNER, ad.getSize().getWidth(), ad.getSize().getHeight()));
            }

            // The adapter work runs as an AsyncTask. The completion lambda posts to the main
            // thread without checking its error argument, so the publisher sees onAdLoaded after
            // the task whether or not it failed.
            TaskExecutor.getInstance().executeWithCallback(new AsyncTask(() -> {
                // The ad view may have been released by the time the task runs. In that case
                // nothing is built and loaderDelegate keeps its old value.
                if (adReference != null && adReference.get() != null) {
                    adInfo.setMediatorId(ad.getCreativeId());
                    adInfo.setAdNetworkName(ad.getNetworkPlacement());
                    String adapterClass;
                    adInfo.setExtrasBundle(AdMediationHelper.INSTANCE.getWinningCredentials(ad));
                    // With bidding, the adapter_class extra is preferred; a missing bundle or a
                    // null extra falls back to the lookup.
                    if (inAppBidding != null) {
                        if (adInfo.getExtrasBundle() != null) {
                            adapterClass = adInfo.getExtrasBundle().getString("adapter_class");
                        } else {
                            adapterClass = null;
                        }
                        if (adapterClass == null) {
                            adapterClass = AdMediationHelper.INSTANCE.getAdapterClassName(ad);
                        }
                    } else {
                        adapterClass = AdMediationHelper.INSTANCE.getAdapterClassName(ad);
                    }
                    // The adapter class chosen above selects the network parameters used to build
                    // the request holder.
                    adRequestHolder = AdNetworkParamsFactory.INSTANCE
                            .createAdapter(buildAdRequest(ad, adInfo, adapterClass));
                    // The banner may stop here before its handler is taken, so loaderDelegate is not told
                    // of this load.
                    if (handleMissingAd(adRequestHolder, AdFormat.BANNER)) return;
                    loaderDelegate = adRequestHolder.getAdNetworkHandler();
                    if (loaderDelegate != null) {
                        // The handler receives the holder's ad object, not the MaxAd from the
                        // callback.
                        loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                    }
                }
            }), (error) ->
                    ClassAvailability.postToMainThread(() -> {
                        if (externalListener != null) {
                            externalListener.onAdLoaded(ad);
                        }
                    }));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            // Uses the handler from the latest completed load. It may still be null if the load
            // task has not finished.
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(ad);
            }

            if (externalListener != null) {
                externalListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if (externalListener != null) {
                externalListener.onAdLoadFailed(s, maxError);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
            if (externalListener != null) {
                externalListener.onAdDisplayFailed(ad, maxError);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (externalListener != null) {
                externalListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (externalListener != null) {
                externalListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            if (externalListener != null) {
                externalListener.onAdExpanded(ad);
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            if (externalListener != null) {
                externalListener.onAdCollapsed(ad);
            }
        }
    };

    /**
     * Also stores the view's ad unit id in adUnitId as a side effect, which later code on this
     * object can read.
     */
    public AdInstance createAdInfo(MaxAdView baseAd, String creativeId, Object bridge) {
        adUnitId = baseAd.getAdUnitId();
        return new AdInstance(AdSdk.MAX, baseAd, AdFormat.BANNER, adUnitId);
    }

    @Override
    public void onInitLoader() {
        try {
            // Reads the listener already set on the ad view. It is adopted only when none was
            // passed in and it implements MaxAdViewAdListener.
            Object adListener = AdMediationHelper.INSTANCE.findAdListener(adReference.get());
            if (adListener != null) {
                if (externalListener == null && adListener instanceof MaxAdViewAdListener) {
                    externalListener = ((MaxAdViewAdListener) adListener);
                }
            }
        } catch (Exception exception) {
            // no external listener
        }
    }

    @Override
    public void onBindAd() {
        // The view's listener is swapped only when there is a listener to forward to. Otherwise
        // the view keeps its own.
        if (externalListener != null) {
            adReference.get().setListener(maxListener);
        }
    }

    @Override
    public Object getLoaderData() {
        return maxListener;
    }

    public MaxBannerWrapper(MediationParams params) {
        super(params);
        // The listener handed in is the one to forward to; without it, the one already set on the
        // ad view is looked up when this wrapper is built.
        if (params.getAdListener() instanceof MaxAdViewAdListener) externalListener = (MaxAdViewAdListener) params.getAdListener();
        // Runs after externalListener is assigned, so the null check in onInitLoader keeps a
        // listener that was passed in.
        initLoader();
    }

}
