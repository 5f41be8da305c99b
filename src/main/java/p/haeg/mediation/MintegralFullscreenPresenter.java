/*
 * Adapts a mediated Mintegral fullscreen ad, interstitial or rewarded, to AdAdapterContract on top
 * of BaseAdPresenter. The constructor keeps the ad object weakly and builds an MBridgeAdData whose
 * object type depends on the format. Placement, size and mediator queries then delegate to the
 * AdInstance, while tracking, request id, fallback key and creative type come from that data
 * container. releaseResources clears the base state, then the container, then the instance.
 */
package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MintegralFullscreenPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInstance;
    public final MBridgeAdData adData;

    public MintegralFullscreenPresenter(Object performance, AdInstance adInstance, BaseConfig mintegralAdapterFactory) {
        this.setAdView(new WeakReference<>(performance));
        this.adInstance = adInstance;
        // Only REWARDED gets the Mintegral-specific object type; interstitial and any other format
        // get UNCACHEABLE.
        adData = new MBridgeAdData(
                mintegralAdapterFactory,
                adInstance.getSdk(),
                adInstance.getFormat(),
                adInstance.getFormat() == AdFormat.REWARDED ? AdObjectType.MINTEGRAL_REWARDED_OBJECT : AdObjectType.UNCACHEABLE
        );
    }

    @Override
    public AdContainer<?> getExtractor() {
        return adData;
    }

    public void extractAdData() {
        adData.track();
    }

    @Override
    public AdEventListener getNativeFormat() {
        // Any format other than INTERSTITIAL maps to the rewarded event type.
        return adInstance.getFormat() == AdFormat.INTERSTITIAL ? AdEventListener.INTERSTITIAL_AD_JSON : AdEventListener.REWARDED_AD_JSON;
    }

    public String getAdInfo() {
        return adData.getFallbackKey();
    }

    @Override
    public CreativeType getStatus() {
        return adData.getAdType();
    }

    public String getAdDetails() {
        return adData.getRequestId();
    }

    public String getPlacementId() {
        return this.adInstance.getPlacement();
    }

    @Override
    public String getAdUnitId() {
        // Returns the same placement value as getPlacementId.
        return this.adInstance.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Null when the ad object is not a ViewGroup.
        return this.adInstance.getAd() instanceof ViewGroup ? (ViewGroup) this.adInstance.getAd() : null;
    }

    public String getExtraInfo() {
        return null;
    }

    @Override
    public com.mibefen.sdk.engine.AdSdk getSdk() {
        return AdSdk.MINTEGRAL;
    }

    @Override
    public AdSize getAdSize() {
        return this.adInstance.getAdSize(adInstance.getFormat());
    }

    @Override
    public com.mibefen.sdk.engine.AdSdk getMediatorSdk() {
        return this.adInstance.getSdk();
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Held weakly, so this reference alone does not keep the loaded ad alive.
        adData.setAdRef(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        adData.clearData();
        adInstance.reset();
    }

    @Override
    public String getCreativeId(Object ad) {
       // Uses the id picked for this mediator and SDK pair when it is non-empty, otherwise the
       // container's ad unit id.
       return !TextUtils.isEmpty(adInstance.pickMediatorId(getMediatorSdk(), getSdk())) ? adInstance.pickMediatorId(getMediatorSdk(), getSdk()) : adData.getAdUnitId();
    }

}
