/*
 * onBindAd sets adListener on the interstitial handler, and getLoaderData also returns it. On
 * load, the loader is released and the AdNetworkPlacement handler is built directly from an
 * AdSession over this loader's state tracker, scope and listener. That handler is told of the load
 * before the app's listener. Show success, click and close reach loaderDelegate first, and close
 * also stops it. Load and show failures go to the app only.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Wraps the listener of a Mintegral (non-video) interstitial, as {@link MintegralInterstitialAdapter}
 * does for video interstitials: every event still reaches the app's listener, and the handler made
 * on load ({@link AdNetworkPlacement}) hears of display, click and close.
 */
public class MintegralInterstitialHandlerAdapter extends BaseAdLoader<MBInterstitialHandler> {
    /**
     * Null when the params carry no InterstitialListener; every forward checks for it.
     */
    public final InterstitialListener externalListener;

    public final InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialLoadSuccess(MBridgeIds ids) {
            releaseLoader();
            MBInterstitialHandler ad = adReference.get();
            try {
                // A null ids gives a null unit id, and a cleared weak reference gives a null ad.
                AdInstance adInstance = new AdInstance(AdSdk.MINTEGRAL, ad, AdFormat.INTERSTITIAL, ids != null ? ids.getUnitId() : null);
                // No timeout listener is passed to the session, unlike the sessions built in the
                // mediation verifiers.
                loaderDelegate = new AdNetworkPlacement(new AdSession(loaderStateTracker, adInstance, ad, adScope, listener, null, inAppBidding));
                loaderDelegate.onAdLoaded(ad);
            } catch (Exception e) {
                MibeFenLogger.ignoreError(e);
            }
            if (externalListener != null) externalListener.onInterstitialLoadSuccess(ids);
        }

        @Override
        public void onInterstitialLoadFail(MBridgeIds ids, String error) {
            if (externalListener != null) externalListener.onInterstitialLoadFail(ids, error);
        }

        @Override
        public void onInterstitialShowSuccess(MBridgeIds ids) {
            loaderStateTracker.onAdShown();
            // The handler is passed null on display, not the ad.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(null);
            if (externalListener != null) externalListener.onInterstitialShowSuccess(ids);
        }

        @Override
        public void onInterstitialShowFail(MBridgeIds ids, String error) {
            if (externalListener != null) externalListener.onInterstitialShowFail(ids, error);
        }

        @Override
        public void onInterstitialClosed(MBridgeIds ids) {
            if (loaderDelegate != null) {
                // The handler hears of the close first and is then stopped.
                loaderDelegate.onAdClosed();
                loaderDelegate.onStop();
            }
            if (externalListener != null) externalListener.onInterstitialClosed(ids);
        }

        @Override
        public void onInterstitialAdClick(MBridgeIds ids) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onInterstitialAdClick(ids);
        }
    };

    public MintegralInterstitialHandlerAdapter(MediationParams params) {
        super(params);
        externalListener = params.getAdListener() instanceof InterstitialListener
                ? (InterstitialListener) params.getAdListener() : null;
        initLoader();
    }

    @Override
    public Object getLoaderData() {
        return adListener;
    }

    @Override
    public void onInitLoader() {
    }

    /** The handler gets the wrapping listener, since Mintegral interstitials need no listener from the app. */
    @Override
    public void onBindAd() {
        MBInterstitialHandler ad = adReference.get();
        // Replaces the handler's listener, so the app's listener is reached only through
        // externalListener.
        if (ad != null) ad.setInterstitialListener(adListener);
    }
}
