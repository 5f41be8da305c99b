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
public class UnityBannerAdapter3 extends BaseAdLoader<BannerView>  {

    public BannerView.IListener userListener = null;

    public final BannerView.IListener internalListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // Drops any earlier handle so each banner load starts a fresh session.
            resetAd(UnityBannerAdapter3.this);
            setAdHandle(UnityBannerAdapter3.this, new UnityBannerAdapter(new AdSession(getAdContext(UnityBannerAdapter3.this), createObriVex(bannerView, null, null), bannerView, getAdSettings(UnityBannerAdapter3.this), getAdListener(UnityBannerAdapter3.this), null, getBidding(UnityBannerAdapter3.this))));
            getAdHandle(UnityBannerAdapter3.this).onAdLoaded(bannerView);
            if (getUserListener(UnityBannerAdapter3.this) != null) {
                getUserListener(UnityBannerAdapter3.this).onBannerLoaded(bannerView);
            }
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            if (getUserListener(UnityBannerAdapter3.this) != null) {
                getUserListener(UnityBannerAdapter3.this).onBannerFailedToLoad(bannerView, errorInfo);
            }
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            if (getUserListener(UnityBannerAdapter3.this) != null) {
                getUserListener(UnityBannerAdapter3.this).onBannerClick(bannerView);
            }
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            if (getUserListener(UnityBannerAdapter3.this) != null) {
                getUserListener(UnityBannerAdapter3.this).onBannerLeftApplication(bannerView);
            }
        }
    };

    public UnityBannerAdapter3(MediationParams adConfig) {
        super(adConfig);
        initLoader();
    }

    public static void resetAd(UnityBannerAdapter3 obj) {
        obj.releaseLoader();
    }
    public static AdConfig getAdContext(UnityBannerAdapter3 obj) {
        return obj.loaderStateTracker;
    }
    public static EventBus getAdSettings(UnityBannerAdapter3 obj) {
        return obj.adScope;
    }
    public static AHListener getAdListener(UnityBannerAdapter3 obj) {
        return obj.listener;
    }
    public static InAppBidding getBidding(UnityBannerAdapter3 obj) {
        return obj.inAppBidding;
    }
    public static BannerView.IListener getUserListener(UnityBannerAdapter3 obj) {
        return obj.userListener;
    }
    public static AdNetworkHandler setAdHandle(UnityBannerAdapter3 obj, AdNetworkHandler adNetworkPlacement) {
        obj.loaderDelegate = adNetworkPlacement;
        return adNetworkPlacement;
    }
    public static AdNetworkHandler getAdHandle(UnityBannerAdapter3 obj) {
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
        if (adReference != null && adReference.get() != null) adReference.get().setListener(internalListener);
    }


    public AdInstance createObriVex(BannerView ad, String validationScriptUrl, Object adObject) {
        return new AdInstance(AdSdk.UNITY, ad, AdFormat.BANNER, ad.getPlacementId());
    }

    @Override
    public void releaseResources() {
        // Hands the banner back its original listener before base cleanup.
        if (adReference != null && adReference.get() != null) adReference.get().setListener(userListener);
        super.releaseResources();
    }
}
