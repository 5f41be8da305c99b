/*
 * Wraps a Unity BannerView so the SDK can follow its loads. At init it saves the listener the app
 * put on the banner, at bind it installs internalListener in its place, and on release it puts the
 * saved one back. Each successful load drops the previous handle and builds a UnityBannerAdapter
 * over a new AdSession from the loader's state, event bus, listener and bidding. That adapter is
 * told of the load before the app is. Other events only go on to the app's listener. The static
 * accessors let the anonymous listener reach the loader's fields.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

/**
 * Wraps a Unity BannerView the same way: the internal listener tracks loads and forwards each
 * callback to the app's listener.
 */
public class UnityBannerLoader extends BaseAdLoader<BannerView>  {

    /**
     * The app's own listener, captured in onInitLoader. When it is null, events are only tracked.
     */
    public BannerView.IListener userListener = null;

    public final BannerView.IListener internalListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // Drops any earlier handle so each banner load starts a fresh session.
            resetAd(UnityBannerLoader.this);
            // createObriVex uses only the banner view, so the two nulls are enough. The AdInstance
            // takes its placement id from the view.
            setAdHandle(UnityBannerLoader.this, new UnityBannerAdapter(new AdSession(getAdContext(UnityBannerLoader.this), createObriVex(bannerView, null, null), bannerView, getAdSettings(UnityBannerLoader.this), getAdListener(UnityBannerLoader.this), null, getBidding(UnityBannerLoader.this))));
            // The handle hears of the load before the app's listener does.
            getAdHandle(UnityBannerLoader.this).onAdLoaded(bannerView);
            if (getUserListener(UnityBannerLoader.this) != null) {
                getUserListener(UnityBannerLoader.this).onBannerLoaded(bannerView);
            }
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            // Failures build no handle, so any earlier handle stays until the next successful load
            // or release.
            if (getUserListener(UnityBannerLoader.this) != null) {
                getUserListener(UnityBannerLoader.this).onBannerFailedToLoad(bannerView, errorInfo);
            }
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            if (getUserListener(UnityBannerLoader.this) != null) {
                getUserListener(UnityBannerLoader.this).onBannerClick(bannerView);
            }
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            if (getUserListener(UnityBannerLoader.this) != null) {
                getUserListener(UnityBannerLoader.this).onBannerLeftApplication(bannerView);
            }
        }
    };

    public UnityBannerLoader(MediationParams adConfig) {
        super(adConfig);
        initLoader();
    }

    public static void resetAd(UnityBannerLoader obj) {
        obj.releaseLoader();
    }
    public static AdConfig getAdContext(UnityBannerLoader obj) {
        return obj.loaderStateTracker;
    }
    public static EventBus getAdSettings(UnityBannerLoader obj) {
        return obj.adScope;
    }
    public static AHListener getAdListener(UnityBannerLoader obj) {
        return obj.listener;
    }
    public static InAppBidding getBidding(UnityBannerLoader obj) {
        return obj.inAppBidding;
    }
    public static BannerView.IListener getUserListener(UnityBannerLoader obj) {
        return obj.userListener;
    }
    /**
     * Returns its argument, though the listener reads the handle back through getAdHandle instead.
     */
    public static AdNetworkHandler setAdHandle(UnityBannerLoader obj, AdNetworkHandler adNetworkPlacement) {
        obj.loaderDelegate = adNetworkPlacement;
        return adNetworkPlacement;
    }
    public static AdNetworkHandler getAdHandle(UnityBannerLoader obj) {
        return obj.loaderDelegate;
    }

    @Override
    public Object getLoaderData() {
        return null;
    }

    @Override
    public void onInitLoader() {
        // Reads the listener the app set before binding; adReference must hold a live view here.
        userListener = adReference.get().getListener();
    }

    @Override
    public void onBindAd() {
        // With a cleared or missing reference nothing is bound, and the banner keeps whatever
        // listener it had.
        if (adReference != null && adReference.get() != null) adReference.get().setListener(internalListener);
    }


    public AdInstance createObriVex(BannerView ad, String validationScriptUrl, Object adObject) {
        // validationScriptUrl and adObject are not used. The instance gets the Unity SDK, the
        // banner format and the view's own placement id.
        return new AdInstance(AdSdk.UNITY, ad, AdFormat.BANNER, ad.getPlacementId());
    }

    @Override
    public void releaseResources() {
        // Hands the banner back its original listener before base cleanup.
        if (adReference != null && adReference.get() != null) adReference.get().setListener(userListener);
        // The banner's own listener is restored first, while this loader can still reach the view.
        super.releaseResources();
    }
}
