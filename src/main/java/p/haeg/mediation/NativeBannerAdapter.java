/*
 * Adapts a native banner `AdInstance` to the adapter interface, keeping the ad and a
 * `NativeAdHolder` created from its SDK. Most getters pass a value straight through from one of
 * the two: the ad unit id, size and mediator SDK come from the ad, while the title and creative id
 * come from the holder. Several members return null or do nothing: the placement, container, icon
 * URL, activity and pause hook. `onAdLoaded` gives the holder only a weak reference to the loaded
 * ad. `releaseResources` clears the holder and resets the ad.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Describes a native banner taken from AdInstance. The holder is created for the NATIVE
 * format with the FACEBOOK_NATIVE_BANNER_JSON type.
 */
public class NativeBannerAdapter extends DefaultStatusAdapter {

    @NonNull
    public final AdInstance nativeAd;
    @NonNull
    public final NativeAdHolder adapter;

    public NativeBannerAdapter(@NonNull AdInstance nativeAd) {
        this.nativeAd = nativeAd;
        adapter = new NativeAdHolder(nativeAd.getSdk(), AdFormat.NATIVE, AdObjectType.FACEBOOK_NATIVE_BANNER_JSON);
    }

    @Nullable
    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.NATIVE_BANNER_AD;
    }

    public String getTitle() {
        // Gives back the holder's request id, not a title field of the ad.
        return adapter.getRequestId();
    }

    @Override
    public AdSdk getSdk() {
        // A fixed constant, whatever the wrapped ad's SDK is; `getMediatorSdk` reports that one.
        return AdSdk.FACEBOOK;
    }

    public String getDescription() {
        return nativeAd.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return nativeAd.getPlacement();
    }

    public String getPlacement() {
        return null;
    }

    @Nullable
    @Override
    public AdSize getAdSize() {
        // The size is asked for the banner format even though the holder was created for the
        // native format.
        return nativeAd.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return nativeAd.getSdk();
    }

    @Override
    public void setActivity(@Nullable Activity activity) {

    }

    @Override
    public void onAdLoaded(@NonNull Object ad) {
        // A weak reference, so the holder does not keep the loaded ad alive.
        adapter.setAdRef(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        adapter.clearData();
        nativeAd.reset();
    }

    public void reload() {
        adapter.track();
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public String getCreativeId(@Nullable Object target) {
        // Ignores `target` and returns the holder's ad unit id.
        return adapter.getAdUnitId();
    }

    public String getIconUrl() {
        return null;
    }

    @Override
    public AdContainer getExtractor() {
        return adapter;
    }

    public void onPaused() {

    }

}
