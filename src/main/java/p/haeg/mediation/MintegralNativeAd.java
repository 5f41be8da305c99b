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
     * Held weakly so this wrapper does not keep the network's ad object alive.
     */
    public final WeakReference<Object> adRef;

    public MintegralNativeAd(Object nativeAd, AdInstance adInfo) {
        this.adRef = new WeakReference<>(nativeAd);
        this.adInfo = adInfo;
        this.mintegralAdapter = new MBridgeAdData(
                (NativeAdConfig) AdapterManager.getInstance().getAdapter(AdSdk.MINTEGRAL, AdFormat.NATIVE),
                adInfo.getSdk(), AdFormat.NATIVE, AdObjectType.MINTEGRAL_NATIVE_OBJECT);
    }

    @Override
    public void destroyAd() {
        mintegralAdapter.destroy();
    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public AdEventListener getAdType() {
        return AdEventListener.NATIVE_AD;
    }

    @Override
    public String getInstanceId() {
        return mintegralAdapter.getInstanceId();
    }

    @Override
    public String getAdMarkup() {
        return mintegralAdapter.getAdMarkup();
    }

    @Override
    public String getPlacementName() {
        return adInfo.getPlacementName();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    public ViewGroup getContainerView() {
        return adInfo.getView() instanceof ViewGroup ? (ViewGroup) adInfo.getView() : null;
    }

    @Override
    public String getDisplayName(Object adObject) {
        // Uses the mediator id from the ad record when non-empty, otherwise the one from the
        // Mintegral data.
        return !TextUtils.isEmpty(adInfo.pickMediatorId(getNetwork(), getSdk()))
                ? adInfo.pickMediatorId(getNetwork(), getSdk())
                : mintegralAdapter.getMediatorId();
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
    public AdSdk getNetwork() {
        // The network is the SDK recorded in adInfo, which may differ from getSdk's fixed
        // MINTEGRAL.
        return adInfo.getSdk();
    }

    @Override
    public void onAdLoaded(Object nativeAd) {

        mintegralAdapter.onAdLoaded(new WeakReference<>(nativeAd));
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void releaseResources() {
        // Removes a hierarchy listener only when the held ad is a ViewGroup and still alive.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        // Clears the reference before releasing the data and resetting the record, so no later
        // call reaches the ad.
        adRef.clear();
        mintegralAdapter.releaseResources();
        adInfo.reset();
    }

    @Override
    public String getAdRevenueKey() {
        return null;
    }

    @Override
    public AdContainer getAdData() {
        return mintegralAdapter;
    }
}
