/*
 * onBindAd sets adListener on the banner view, and getLoaderData also returns it. On a successful
 * load, the loader is released and an AdInstance is built for the held view. The adapter is
 * created and its handler is kept as loaderDelegate, which hears of the load before the app's
 * listener does. Impression, click and banner close reach loaderDelegate before the app's
 * listener. Load failure, leaving the app and the full-screen events go to the app only.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Wraps the listener of a Mintegral banner view: every event still reaches the app's listener, and
 * on load the engine picks the banner's handler through {@link AdNetworkParamsFactory}.
 */
public class MintegralBannerAdapter extends BaseAdLoader<MBBannerView> {
    /**
     * Null when the params carry no listener or one of another type; every forward checks for it.
     */
    public final BannerAdListener externalListener;

    public final BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // Clears the previous load's state before a new handler is made.
            releaseLoader();
            // The weak reference may already be empty; the AdInstance is then built with a null
            // ad.
            MBBannerView ad = adReference.get();
            // Any failure while building the handler is logged and swallowed, so the app's
            // listener is still told of the load.
            try {
                // A null ids gives a null unit id.
                AdInstance adInstance = new AdInstance(AdSdk.MINTEGRAL, ad, AdFormat.BANNER, ids != null ? ids.getUnitId() : null);
                adInstance.setSelectedSdk(AdSdk.MINTEGRAL);
                adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(ad, adInstance, "MintegralBannerAdapter"));
                if (adRequestHolder != null) {
                    loaderDelegate = adRequestHolder.getAdNetworkHandler();
                    if (loaderDelegate != null) loaderDelegate.onAdLoaded(adRequestHolder.getAdObject());
                }
            } catch (Exception e) {
                MibeFenLogger.ignoreError(e);
            }
            if (externalListener != null) externalListener.onLoadSuccessed(ids);
        }

        @Override
        public void onLoadFailed(MBridgeIds ids, String error) {
            if (externalListener != null) externalListener.onLoadFailed(ids, error);
        }

        @Override
        public void onLogImpression(MBridgeIds ids) {
            loaderStateTracker.onAdShown();
            // There is no once-only flag here, so each impression callback reaches the handler.
            if (loaderDelegate != null) loaderDelegate.onAdDisplayed(adReference.get());
            if (externalListener != null) externalListener.onLogImpression(ids);
        }

        @Override
        public void onClick(MBridgeIds ids) {
            if (loaderDelegate != null) loaderDelegate.onAdClicked();
            if (externalListener != null) externalListener.onClick(ids);
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {
            if (externalListener != null) externalListener.onLeaveApp(ids);
        }

        @Override
        public void showFullScreen(MBridgeIds ids) {
            if (externalListener != null) externalListener.showFullScreen(ids);
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {
            if (externalListener != null) externalListener.closeFullScreen(ids);
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {
            // The handler is told of the close but, unlike in the interstitial wrappers, not
            // stopped.
            if (loaderDelegate != null) loaderDelegate.onAdClosed();
            if (externalListener != null) externalListener.onCloseBanner(ids);
        }
    };

    public MintegralBannerAdapter(MediationParams params) {
        super(params);
        externalListener = params.getAdListener() instanceof BannerAdListener
                ? (BannerAdListener) params.getAdListener() : null;
        initLoader();
    }

    @Override
    public Object getLoaderData() {
        return adListener;
    }

    @Override
    public void onInitLoader() {
    }

    /** The view gets the wrapping listener, since Mintegral banners need no listener from the app. */
    @Override
    public void onBindAd() {
        MBBannerView ad = adReference.get();
        // Replaces whatever listener the view had, so the app's listener is reached only through
        // externalListener.
        if (ad != null) ad.setBannerAdListener(adListener);
    }
}
