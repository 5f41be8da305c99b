/*
 * Presents a unified native ad. Ad unit details come from the AdInstance and ad content from a
 * native data extractor. startAd starts that extractor, onAdLoaded hands it the loaded ad weakly,
 * and releaseResources clears its data and resets the ad unit.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnifiedNativeObriVex extends DefaultStatusAdapter {

    public final AdInstance adUnit;
    public final AdmobGamNativeDataExtractor nativeAdHelper;
    public final AdSdk adSdk;

    public UnifiedNativeObriVex(AdSdk adSdk, AdInstance adUnit, AdmobGamNativeAdReflectionIds reflectionIds) {
        this.adSdk = adSdk;
        this.adUnit = adUnit;
        // The tracker is built for the ad unit's own sdk, not the adSdk passed in, which
        // getSdk() returns instead.
        this.nativeAdHelper = new AdmobGamNativeDataExtractor(adUnit.getSdk(), AdFormat.NATIVE, reflectionIds);
    }

    public void startAd() {
        nativeAdHelper.track();
    }

    @Override
    public AdEventListener getNativeFormat() {
        // The reported format depends on whether the extractor reports video.
        return nativeAdHelper.hasVideo() ? AdEventListener.UNIFIED_NATIVE_AD_WITH_VIDEO : AdEventListener.UNIFIED_NATIVE_AD;
    }

    public String getName() {
        return adUnit.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adUnit.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        // Returns the constructor's adSdk, while getMediatorSdk returns the ad unit's own SDK, and
        // the two can differ.
        return adSdk;
    }

    @Override
    public AdSize getAdSize() {
        return adUnit.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adUnit.getSdk();
    }

    public void onPause() {

    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object adRef) {
        nativeAdHelper.setAdRef(new WeakReference<>(adRef));
    }

    @Override
    public void releaseResources() {
        // Extractor data is dropped before the ad unit is reset.
        nativeAdHelper.clearData();
        adUnit.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return nativeAdHelper;
    }

    @Override
    public ViewGroup getAdContainer() {
        // No container view is kept, so callers get null.
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public String getPlacementData() {
        return null;
    }

    @Override
    public String getCreativeId(Object adRef) {
        // The extractor resolves the creative id from the given ad object. The no-argument
        // overload returns null.
        return nativeAdHelper.resolveMatchedValue(adRef);
    }

    public String getAdSpotId() {
        return null;
    }
}
