package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnifiedNativeObriVex extends DefaultStatusAdapter {

    public final AdInstance adUnit;
    public final NativeAdTracker2 nativeAdHelper;
    public final AdSdk adSdk;

    public UnifiedNativeObriVex(AdSdk adSdk, AdInstance adUnit, AdmobGamNativeAdReflectionIds reflectionIds) {
        this.adSdk = adSdk;
        this.adUnit = adUnit;
        // The tracker is built for the ad unit's own sdk, not the adSdk passed in, which
        // getAdSdk() returns instead.
        this.nativeAdHelper = new NativeAdTracker2(adUnit.getSdk(), AdFormat.NATIVE, reflectionIds);
    }

    @Override
    public void startAd() {
        nativeAdHelper.track();
    }

    @Override
    public AdEventListener getAdType() {
        // Depends on the tracker having seen the ad through onAdLoaded; before that it reports
        // whatever hasVideo() gives for empty data.
        return nativeAdHelper.hasVideo() ? AdEventListener.UNIFIED_NATIVE_AD_WITH_VIDEO : AdEventListener.UNIFIED_NATIVE_AD;
    }

    @Override
    public String getName() {
        return adUnit.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adUnit.getPlacement();
    }

    @Override
    public AdSdk getAdSdk() {
        return adSdk;
    }

    @Override
    public AdSize getAdInfo() {
        return adUnit.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public AdSdk getSdk() {
        return adUnit.getSdk();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object adRef) {
        nativeAdHelper.setAdRef(new WeakReference<>(adRef));
    }

    @Override
    public void releaseResources() {
        // Tracker data is cleared before the ad unit is reset.
        nativeAdHelper.clearData();
        adUnit.reset();
    }

    @Override
    public AdContainer getLoader() {
        return nativeAdHelper;
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public String getCreativeId() {
        return null;
    }

    @Override
    public String getPlacementData() {
        return null;
    }

    @Override
    public String getRawAdId(Object adRef) {
        return nativeAdHelper.resolveMatchedValue(adRef);
    }

    @Override
    public String getAdSpotId() {
        return null;
    }
}
