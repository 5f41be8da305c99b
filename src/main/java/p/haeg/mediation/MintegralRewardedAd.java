/*
 * Intercepts the callbacks of a Mintegral rewarded video handler. onInitLoader saves the listener
 * already set on the handler, onBindAd swaps in rewardListener, and releaseResources puts the
 * saved listener back. rewardListener passes each callback on to the saved listener when there is
 * one. A load success also builds a MintegralRewardedAdHandler delegate, which then receives show,
 * close and click events.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardedAd extends BaseAdLoader<MBRewardVideoHandler> {


    @Override
    public Object getLoaderData() {
        return null;
    }

    /**
     * Listener that was on the handler before rewardListener was installed; it is restored on
     * release.
     */
    public RewardVideoListener originalListener = null;

    @Override
    public void releaseResources() {
        // Puts the saved listener back on the handler, if the handler is still reachable, before
        // base cleanup runs; the saved reference is dropped afterwards.
        if (adReference != null && adReference.get() != null) {
            adReference.get().setRewardVideoListener(originalListener);
        }
        super.releaseResources();
        originalListener = null;
    }

    @Override
    public void onInitLoader() {
        // Searches the handler's object graph, to a depth of 3, for a RewardVideoListener; the
        // result is null if none is found.
        originalListener = ObjectGraphFinder.findIn(AdObjectType.MINTEGRAL_REWARDED_LISTENER_OBJECT, RewardVideoListener.class, adReference.get(), 3);
    }

    public MintegralRewardedAd(MediationParams mediationParams) {
        super(mediationParams);
        // Field initializers have run by this point, so originalListener and rewardListener
        // already hold their initial values when initLoader is called.
        initLoader();
    }

    @Override
    public void onBindAd() {
        if (adReference != null && adReference.get() != null) {
            // Installs rewardListener in place of the handler's existing listener; the callbacks
            // below pass each event on to the saved one.
            adReference.get().setRewardVideoListener(rewardListener);
        }
    }

    public final RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // releaseLoader runs before a new delegate is built, so each load success starts a
            // fresh handler session for the loaded ad with a null mediator id.
            releaseLoader();
            loaderDelegate = new MintegralRewardedAdHandler(new AdSession(loaderStateTracker, createObriVex(adReference.get(), null, null), adReference.get(), adScope, listener, null, inAppBidding));
            loaderDelegate.onAdLoaded(adReference.get());
            if (originalListener != null) {
                originalListener.onLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            if (originalListener != null) {
                originalListener.onVideoLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
            if (originalListener != null) {
                originalListener.onVideoLoadFail(mBridgeIds, error);
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            // Show, close and click reach the delegate only after a load success has created it;
            // the other callbacks only go to the saved listener.
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(adReference.get());
            }
            if (originalListener != null) {
                originalListener.onAdShow(mBridgeIds);
            }
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClosed();
            }
            if (originalListener != null) {
                originalListener.onAdClose(mBridgeIds, rewardInfo);
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String error) {
            if (originalListener != null) {
                originalListener.onShowFail(mBridgeIds, error);
            }
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (originalListener != null) {
                originalListener.onVideoAdClicked(mBridgeIds);
            }
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            if (originalListener != null) {
                originalListener.onVideoComplete(mBridgeIds);
            }
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            if (originalListener != null) {
                originalListener.onEndcardShow(mBridgeIds);
            }
        }
    };

    /**
     * Wraps the handler as a Mintegral rewarded instance whose mediator id is path, which is null
     * when called from onLoadSuccess.
     */
    public AdInstance createObriVex(MBRewardVideoHandler loader, String path, Object ad) {
        AdInstance wrapper = new AdInstance(AdSdk.MINTEGRAL, loader, AdFormat.REWARDED);
        wrapper.setMediatorId(path);
        return wrapper;
    }
}
