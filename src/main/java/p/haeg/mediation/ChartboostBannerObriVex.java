/*
 * Connects a Chartboost banner from an ad session to the banner adapter base. The constructor
 * builds the feature config, keeps the session's ad weakly, loads the banner config from
 * AdapterManager and hands the ad on through onAdReady. On display, the displayed object, or the
 * kept ad if none is given, goes to an asynchronous reflection request that searches it for the
 * banner web view.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostBannerObriVex extends BaseBannerAdapter {

    public final WeakReference<Object> viewRef;
    public ChartboostBannerConfig bannerAdapter;

    public ChartboostBannerObriVex(AdSession adSession) {
        // createBannerConfig is static because it runs as a super() argument, before any instance
        // method can be called.
        super(adSession, createBannerConfig(adSession), false, false);
        this.viewRef = new WeakReference<>(adSession.getAd());
        // bannerAdapter is set before the ad is handed on, because notifyDisplayed reads it.
        initAdapter();
        onAdReady(adSession.getAd(), adSession.getExtraData(), null, new FileUrlDataEnricher());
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
    public void reload() {
        initAdapter();
    }

    public final void notifyDisplayed(Object adRef) {

        // Reflection runs asynchronously and hands the web view it finds to adRenderer under the
        // name "onAdDisplayed".
        new ReflectionRequest(
                getParams().getScope(),
                AdObjectType.CHARTBOOST_BANNER_WEBVIEW,
                adRef,
                bannerAdapter.getWebViewConfig().getActualMd(adUnit.getSdk(), AdFormat.BANNER),
                adRenderer,
                ChartboostBannerObriVex.class,
                "onAdDisplayed",
                null
        ).submit();
    }

    @Override
    public void onAdDisplayed(Object adRef) {
        super.onAdDisplayed(adRef);

        // A null argument falls back to the session's ad. That is also null after releaseResources
        // or once the ad is collected.
        if (adRef == null) {
            adRef = viewRef.get();
        }
        notifyDisplayed(adRef);
    }

    @Override
    public void onAdLoaded(Object adRef, AdInstance adUnit) {
        // Replaces the inherited adUnit with a Chartboost wrapper, from which notifyDisplayed
        // later reads the SDK.
        this.adUnit = new ChartboostBannerMediationAd(adRef, adUnit, bannerAdapter);
    }

    public final void initAdapter() {
        bannerAdapter = (ChartboostBannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adRef) {
        super.onAdLoaded(adRef);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (viewRef != null) {
            viewRef.clear();
        }
    }
}
