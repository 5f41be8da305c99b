/*
 * Hooks into a Mintegral interstitial video handler so its load, show, click and close events are
 * tracked while a listener found in the handler's object graph still gets every callback. On init
 * that listener is stored in userListener. Binding swaps internalListener onto the handler, which
 * does its own bookkeeping and then forwards each event to userListener when one was found.
 * Release puts userListener back on the handler. The static accessors expose base-class fields to
 * the anonymous listener, and several of them return the same loaderDelegate.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.lang.ref.WeakReference;

public class MintegralInterstitialAdapter extends BaseAdLoader<MBInterstitialVideoHandler>  {

    /**
     * Null when no listener was found or after release; every forwarding call checks for this.
     */
    public InterstitialVideoListener userListener = null;

    /**
     * Passes every callback unchanged to userListener, so that listener receives the same events
     * it would get without the hook.
     */
    public final InterstitialVideoListener internalListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // Releasing first drops any delegate from an earlier load before a new placement
            // replaces it, so repeated loads do not mix state.
            resetAd(MintegralInterstitialAdapter.this);
            // The placement wraps a session built from the config, an AdInstance for the handler,
            // the ad reference, the event scope, the listener and the bidding data. If the weak
            // handler reference has been cleared, null goes in.
            setAdHandle(MintegralInterstitialAdapter.this, new AdNetworkPlacement(new AdSession(getAdContext(MintegralInterstitialAdapter.this), createObriVex((MBInterstitialVideoHandler) getAdRefForLoad(MintegralInterstitialAdapter.this).get(), null, null), getAdRefForListener(MintegralInterstitialAdapter.this).get(), getAdSettings(MintegralInterstitialAdapter.this), getAdListener(MintegralInterstitialAdapter.this), null, getBidding(MintegralInterstitialAdapter.this))));
            // Runs after setAdHandle, so the tracker it calls is the placement just created.
            getLoadTracker(MintegralInterstitialAdapter.this).onAdLoaded(getAdRefForResult(MintegralInterstitialAdapter.this).get());
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onVideoLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onVideoLoadFail(mBridgeIds, s);
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {

            // A show is tracked only after a load has set loaderDelegate; getShowHandle and
            // getShowTracker read that same field.
            if (getShowHandle(MintegralInterstitialAdapter.this) != null) getShowTracker(MintegralInterstitialAdapter.this).onAdDisplayed(mBridgeIds);
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onAdShow(mBridgeIds);
            }
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Close and click work like show: before any successful load, nothing is tracked and
            // only userListener is called.
            if (getCloseTracker(MintegralInterstitialAdapter.this) != null) getCloseCallback(MintegralInterstitialAdapter.this).onAdClosed();
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onAdClose(mBridgeIds, rewardInfo);
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onShowFail(mBridgeIds, s);
            }
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            if (getClickTracker(MintegralInterstitialAdapter.this) != null) getClickCallback(MintegralInterstitialAdapter.this).onAdClicked();
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onVideoAdClicked(mBridgeIds);
            }
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onVideoComplete(mBridgeIds);
            }
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onEndcardShow(mBridgeIds);
            }
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            if (getUserListener(MintegralInterstitialAdapter.this) != null) {
                getUserListener(MintegralInterstitialAdapter.this).onAdCloseWithIVReward(mBridgeIds, rewardInfo);
            }
        }
    };

    public MintegralInterstitialAdapter(MediationParams adConfig) {
        super(adConfig);
        initLoader();
    }

    /**
     * Stores the handle as the adapter's loaderDelegate and returns it unchanged.
     */
    public static AdNetworkHandler setAdHandle(MintegralInterstitialAdapter obj, AdNetworkHandler adNetworkPlacement) {
        obj.loaderDelegate = adNetworkPlacement;
        return adNetworkPlacement;
    }
    public static void resetAd(MintegralInterstitialAdapter obj) {
        obj.releaseLoader();
    }
    public static InterstitialVideoListener getUserListener(MintegralInterstitialAdapter obj) {
        return obj.userListener;
    }
    public static AdNetworkHandler getShowHandle(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdNetworkHandler getShowTracker(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdNetworkHandler getCloseCallback(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdNetworkHandler getCloseTracker(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdNetworkHandler getClickTracker(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdNetworkHandler getClickCallback(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }
    public static AdConfig getAdContext(MintegralInterstitialAdapter obj) {
        return obj.loaderStateTracker;
    }
    public static WeakReference getAdRefForLoad(MintegralInterstitialAdapter obj) {
        return obj.adReference;
    }
    public static WeakReference getAdRefForListener(MintegralInterstitialAdapter obj) {
        return obj.adReference;
    }
    public static EventBus getAdSettings(MintegralInterstitialAdapter obj) {
        return obj.adScope;
    }
    public static AHListener getAdListener(MintegralInterstitialAdapter obj) {
        return obj.listener;
    }
    public static InAppBidding getBidding(MintegralInterstitialAdapter obj) {
        return obj.inAppBidding;
    }
    public static WeakReference getAdRefForResult(MintegralInterstitialAdapter obj) {
        return obj.adReference;
    }
    public static AdNetworkHandler getLoadTracker(MintegralInterstitialAdapter obj) {
        return obj.loaderDelegate;
    }

    @Override
    public Object getLoaderData() {
        return null;
    }

    @Override
    public void onInitLoader() {
        // Searches the handler held in adReference for an InterstitialVideoListener under the
        // Mintegral old-listener object type; the result may be null.
        userListener = ObjectGraphFinder.findIn(AdObjectType.MINTEGRAL_INTERSTITIAL_OLD_LISTENER_OBJECT, InterstitialVideoListener.class, adReference.get(),3);
    }

    @Override
    public void onBindAd() {
        // Runs only while the handler is still reachable, replacing its listener with
        // internalListener.
        if (adReference != null && adReference.get() != null) adReference.get().setInterstitialVideoListener(internalListener);
    }

    /**
     * Only the handler and the second argument are used. The handler becomes a Mintegral
     * interstitial AdInstance, and the second argument becomes its mediator id, which is null on
     * the load path above.
     */
    public AdInstance createObriVex(MBInterstitialVideoHandler ad, String validationScriptUrl, Object adObject) {
        AdInstance result = new AdInstance(AdSdk.MINTEGRAL, ad, AdFormat.INTERSTITIAL);
        result.setMediatorId(validationScriptUrl);
        return result;
    }

    @Override
    public void releaseResources() {
        // Puts userListener back on the handler before the base release, then clears the field. If
        // no listener was found, this sets null on the handler.
        if (adReference != null && adReference.get() != null) adReference.get().setInterstitialVideoListener(userListener);
        super.releaseResources();
        userListener = null;
    }
}
