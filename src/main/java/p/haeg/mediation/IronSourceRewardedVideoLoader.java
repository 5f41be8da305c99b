package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.ironsource.rewarded.IronsourceRewardedAd;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Wraps an IronSource LevelPlay rewarded ad. Every callback goes to the listener supplied in the
 * params, and an open also builds an ad session and adapter for that impression.
 */
public class IronSourceRewardedVideoLoader extends BaseAdLoader<IronsourceRewardedAd> {

    public LevelPlayRewardedVideoListener delegateListener;
    public ImpressionData impressionData;

    public IronSourceRewardedVideoLoader(MediationParams params) {
        super(params);
        // The params listener must be a LevelPlayRewardedVideoListener, or this cast throws
        // ClassCastException during construction.
        delegateListener = (LevelPlayRewardedVideoListener) params.getAdListener();
        // Starts from an impression with an empty JSON object so the open path has something to
        // read before the first impression callback.
        impressionData = new ImpressionData(new JSONObject());
        // Runs last, after both fields are set, because it registers the impression listener
        // globally.
        initLoader();
    }

    @Override
    public Object getLoaderData() {
        return getAd();
    }

    @Override
    public void initLoader() {
        super.initLoader();
        // The registration is global to IronSource, so each adapter stays reachable until
        // releaseResources removes this same listener instance.
        IronSource.addImpressionDataListener(impressionListener);
    }

    @Override
    public void onBindAd() {
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        IronSource.removeImpressionDataListener(impressionListener);
        // After release, every forwarding callback becomes a no-op instead of reaching the caller.
        delegateListener = null;
    }

    /**
     * The placement and extras arguments are ignored; the placement always comes from the ad's own
     * placement id.
     */
    public AdInstance createAdInstance(IronsourceRewardedAd ad, String placement, Object extras) {
        return new AdInstance(AdSdk.IRONSOURCE, ad, AdFormat.REWARDED, ad.getPlacementId());
    }

    /**
     * Forwards each LevelPlay event to delegateListener only while it is non-null. An open also
     * rebuilds the mediation session first.
     */
    public final LevelPlayRewardedVideoListener rewardedListener = new LevelPlayRewardedVideoListener() {
        @Override
        public void onAdAvailable(com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            ObjectGraphFinder.findByClass(InneractiveFullScreenAdRewardedListener.class, InneractiveAdSpotManager.get(), 10);
            if (delegateListener != null) {
                delegateListener.onAdAvailable(adInfo);
            }
        }

        @Override
        public void onAdUnavailable() {
            if (delegateListener != null) {
                delegateListener.onAdUnavailable();
            }
        }

        @Override
        public void onAdOpened(com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            // Clears the previous state and marks the loaderStateTracker opened before anything else, so both
            // happen even if no Activity is found below.
            releaseLoader();
            loaderStateTracker.onAdShown();

            Activity suitableActivity = ActivityProvider.getCurrentActivity();
            ObjectGraphFinder.findByClass(AtomicReference.class, suitableActivity, 7);
            // With no current Activity no session is built, but the caller's onAdOpened is still
            // forwarded.
            if (suitableActivity == null) {
                if (delegateListener != null) {
                    delegateListener.onAdOpened(adInfo);
                }
                return;
            }

            // Uses the network from the latest impression callback and falls back to the
            // IronSource name when that is null.
            String adNetwork = (impressionData.getAdNetwork() != null) ? impressionData.getAdNetwork() : AdSdk.IRONSOURCE.getName();
            // The ad comes from adReference, which is read once here. It is cast without a null check
            // before createAdInstance reads its placement id.
            AdInstance adInstance = createAdInstance(adReference.get(), null, null);
            adInstance.setSelectedSdk(AdSdk.IRONSOURCE);
            AdSession result = buildAdRequest(suitableActivity, adInstance, adNetwork);
            AdAdapter adapterToUse = AdNetworkParamsFactory.INSTANCE.createAdapter(result);
            // If this returns true, the load callback is not delivered, but onAdOpened still is.
            if (handleMissingAd(adapterToUse, AdFormat.REWARDED)) {
                if (delegateListener != null) {
                    delegateListener.onAdOpened(adInfo);
                }
                return;
            }
            // The load listener is stored on the loaderStateTracker before onAdLoaded fires, so later events
            // can reach it.
            loaderDelegate = adapterToUse.getAdNetworkHandler();
            if (loaderDelegate != null) {
                loaderDelegate.onAdLoaded(adapterToUse.getAdObject());
                // The open is the ad's display: the handler follows it in the activity.
                loaderDelegate.onAdDisplayed(suitableActivity);
            }
            // The caller hears about the open only after the new adapter has reported its loaded
            // ad.
            if (delegateListener != null) {
                delegateListener.onAdOpened(adInfo);
            }
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            if (delegateListener != null) {
                delegateListener.onAdShowFailed(ironSourceError, adInfo);
            }
        }

        @Override
        public void onAdClicked(Placement placement, com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            if (delegateListener != null) {
                delegateListener.onAdClicked(placement, adInfo);
            }
        }

        @Override
        public void onAdRewarded(Placement placement, com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            if (delegateListener != null) {
                delegateListener.onAdRewarded(placement, adInfo);
            }
        }

        @Override
        public void onAdClosed(com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo adInfo) {
            if (delegateListener != null) {
                delegateListener.onAdClosed(adInfo);
            }
        }
    };

    public final ImpressionDataListener impressionListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {
            // Keeps only the latest rewarded-video impression (or one naming no ad unit), replacing
            // any earlier one. The next onAdOpened reads the network from it.
            String adUnit = impressionData.getAdUnit();
            if (adUnit != null && !adUnit.toLowerCase(Locale.ROOT).startsWith("rewarded"))
                return;
            IronSourceRewardedVideoLoader.this.impressionData = impressionData;
        }
    };

    @Override
    public Object getAd() {
        // Returns the listener itself rather than an ad object. This is what getLoaderData hands
        // out to be attached to IronSource.
        return rewardedListener;
    }

}
