package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostBannerObriVex extends BaseBannerAdapter {

    public final WeakReference<Object> viewRef;
    public ChartboostBannerAdapter2 bannerAdapter;

    public ChartboostBannerObriVex(AdSession adSession) {
        super(adSession, createBannerConfig(adSession), false, false);
        // Kept so onAdDisplayed can use the loaded ad when the callback passes null.
        this.viewRef = new WeakReference<>(adSession.getAd());
        // The adapter must exist before initialize() runs, as later callbacks use bannerAdapter.
        initAdapter();
        initialize(adSession.getAd(), adSession.getExtraData(), null, new FileUrlDataEnricher());
    }

    public static AdFeatureManager createBannerConfig(AdSession adSession) {
        return new AdFeatureManager(new FeaturesParams(
                adSession.getEventBus(),
                adSession.getScope(),
                AdSdk.CHARTBOOST,
                AdFormat.BANNER,
                (String) null,
                false,
                null));
    }

    @Override
    public void reinit() {
        initAdapter();
    }

    public final void notifyDisplayed(Object adRef) {

        // Reflection runs asynchronously and reports back through eventListener under the name
        // "onAdDisplayed".
        getReflectionHandler().submit(new ReflectionRequest(
                getAdSession().getScope(),
                AdObjectType.CHARTBOOST_BANNER_WEBVIEW,
                adRef,
                bannerAdapter.getWebViewConfig().getActualMd(mediationAd.getSdk(), AdFormat.BANNER),
                eventListener,
                ChartboostBannerObriVex.class,
                "onAdDisplayed",
                null
        ));
    }

    @Override
    public void onAdDisplayed(Object adRef) {
        // The base class is told about the display before the fallback ref is applied.
        super.onAdDisplayed(adRef);

        if (adRef == null) {
            adRef = viewRef.get();
        }
        notifyDisplayed(adRef);
    }

    @Override
    public void createMediationAd(Object adRef, AdInstance adUnit) {
        mediationAd = new ChartboostBannerMediationAd(adRef, adUnit, bannerAdapter);
    }

    public final void initAdapter() {
        bannerAdapter = (ChartboostBannerAdapter2) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adRef) {
        super.onAdLoaded(adRef);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // viewRef is final and set in the constructor, so this check only matters if
        // releaseResources runs during super construction.
        if (viewRef != null) {
            viewRef.clear();
        }
    }
}
