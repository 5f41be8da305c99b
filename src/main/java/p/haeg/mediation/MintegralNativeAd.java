/*
 * Wraps a Mintegral native ad for the adapter layer: a weak reference to the ad object, its
 * AdInstance, and an MBridgeAdData built from the Mintegral native config in AdapterManager.
 * Getters answer placement, size and mediator from the AdInstance and request ids and keys from
 * the data holder. releaseResources detaches the container's hierarchy listener and clears the
 * reference, the data holder and the AdInstance.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MintegralNativeAd extends DefaultStatusAdapter {


    public final MBridgeAdData mintegralAdapter;
    public final AdInstance adInfo;
    /**
     * Weak so that holding this wrapper does not keep the ad object alive.
     */
    public final WeakReference<Object> adRef;

    public MintegralNativeAd(Object nativeAd, AdInstance adInfo) {
        this.adRef = new WeakReference<>(nativeAd);
        this.adInfo = adInfo;
        // The cast throws ClassCastException if the adapter registered for Mintegral native is not
        // a MintegralNativeConfig.
        this.mintegralAdapter = new MBridgeAdData(
                (MintegralNativeConfig) AdapterManager.getInstance().getAdapter(AdSdk.MINTEGRAL, AdFormat.NATIVE),
                adInfo.getSdk(), AdFormat.NATIVE, AdObjectType.MINTEGRAL_NATIVE_OBJECT);
    }

    public void destroyAd() {
        mintegralAdapter.clearData();
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.NATIVE_AD;
    }

    public String getInstanceId() {
        return mintegralAdapter.getRequestId();
    }

    public String getAdMarkup() {
        return mintegralAdapter.getFallbackKey();
    }

    public String getPlacementName() {
        return adInfo.getPlacement();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Null when the record's ad is not a ViewGroup, for example a plain native data object.
        return adInfo.getAd() instanceof ViewGroup ? (ViewGroup) adInfo.getAd() : null;
    }

    @Override
    public String getCreativeId(Object adObject) {
        // The mediator id chosen from the record wins; when it is null or empty, for example an
        // empty string, the data holder's ad unit id is returned.
        return !TextUtils.isEmpty(adInfo.pickMediatorId(getMediatorSdk(), getSdk()))
                ? adInfo.pickMediatorId(getMediatorSdk(), getSdk())
                : mintegralAdapter.getAdUnitId();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.MINTEGRAL;
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public AdSdk getMediatorSdk() {
        // getSdk always reports Mintegral, while this returns the SDK stored in the record, i.e.
        // the network that mediated the ad.
        return adInfo.getSdk();
    }

    @Override
    public void onAdLoaded(Object nativeAd) {

        // The loaded ad goes to the data holder under its own weak reference; adRef keeps the
        // object passed to the constructor.
        mintegralAdapter.setAdRef(new WeakReference<>(nativeAd));
    }

    public void onAdShown() {

    }

    @Override
    public void releaseResources() {
        Object ad = adRef.get();
        if (ad != null && ad instanceof ViewGroup) {
            ((ViewGroup) ad).setOnHierarchyChangeListener(null);
        }
        // After release the AdInstance is reset, so getters that read it return the reset values.
        adRef.clear();
        mintegralAdapter.clearData();
        adInfo.reset();
    }

    public String getAdRevenueKey() {
        return null;
    }

    @Override
    public AdContainer<?> getExtractor() {
        return mintegralAdapter;
    }
}
