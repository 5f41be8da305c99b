/*
 * Holds one AppLovin native ad. The constructor builds a NativeAdLoader from the AppLovin native
 * adapter config, then attaches the ad to both the presenter and the loader through onAdLoaded.
 * The creative id and the extractor queries are answered by that loader. releaseResources resets
 * the loader and the ad instance after the base release.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Describes one AppLovin native ad to the engine; its extractor finds the ad's JSON in the SDK
 * as the remote native config describes, and gives the creative id.
 */
public class AppLovinNativeObriVex extends BaseAdPresenter implements AdAdapterContract {
    public final AdInstance adInfo;
    public final NativeAdLoader extractor;

    public AppLovinNativeObriVex(Object ad, AdInstance adInfo) {
        this.adInfo = adInfo;
        Object config = AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.NATIVE);
        // If the registered native adapter is not an SdkConfig, the loader gets a null config. The
        // SDK and placement passed in come from adInfo.
        this.extractor = new NativeAdLoader(config instanceof SdkConfig ? (SdkConfig) config : null,
                adInfo.getSdk(), AdFormat.NATIVE, adInfo.getPlacement());
        onAdLoaded(ad);
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        // Always AppLovin, while getMediatorSdk reports the SDK that adInfo names as having served
        // the ad.
        return AdSdk.APPLOVIN;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public String getCreativeId(Object adObject) {
        // The adObject argument is ignored; the id comes from the extractor, which keeps its own
        // reference to the ad.
        return extractor.getAdId();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.NATIVE_AD;
    }

    @Override
    public AdContainer<?> getExtractor() {
        return extractor;
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Both references are weak, so neither the presenter nor the extractor keeps the ad alive.
        setAdView(new WeakReference<>(ad));
        extractor.setAdRef(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        extractor.reset();
        adInfo.reset();
    }
}
