package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Rewarded-ad adapter that reads its data through an MBridgeAdData holder. Placement, unit ID,
 * view and size come from the AdInstance.
 */
public class MintegralRewardedAd2 extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInstance;
    public final MBridgeAdData adData;

    public MintegralRewardedAd2(Object performance, AdInstance adInstance, MintegralAdapterFactory mintegralAdapterFactory) {
        // Only a weak reference to the ad object is kept, so this adapter does not keep the ad
        // alive.
        this.setAdView(new WeakReference<>(performance));
        this.adInstance = adInstance;
        adData = new MBridgeAdData(
                mintegralAdapterFactory,
                adInstance.getMediationSdk(),
                AdFormat.REWARDED,
                AdObjectType.MINTEGRAL_REWARDED_OBJECT
        );
    }

    @Override
    public AdContainer getAdContainer() {
        return adData;
    }

    @Override
    public void extractAdData() {
        adData.extractData();
    }

    @Override
    public AdEventListener getEventType() {
        return AdEventListener.REWARDED_AD_JSON;
    }

    @Override
    public String getAdInfo() {
        return adData.getInfo();
    }

    @Override
    public CreativeType2 getAdStatus() {
        return adData.getStatus();
    }

    @Override
    public String getAdDetails() {
        return adData.getDetails();
    }

    @Override
    public String getPlacementId() {
        return this.adInstance.getPlacementId();
    }

    @Override
    public String getAdUnitId() {
        return this.adInstance.getAdUnitId();
    }

    @Override
    public ViewGroup getAdView() {
        // A view that is not a ViewGroup, or no view at all, is reported as null.
        return this.adInstance.getView() instanceof ViewGroup ? (ViewGroup) this.adInstance.getView() : null;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public com.mibefen.sdk.engine.AdSdk getAdSdk() {
        return AdSdk.MINTEGRAL;
    }

    @Override
    public AdSize getAdSize() {
        return this.adInstance.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public com.mibefen.sdk.engine.AdSdk getMediationSdk() {
        return this.adInstance.getMediationSdk();
    }

    @Override
    public void onAdLoaded(Object ad) {
        adData.setAd(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        // The base class is released first, then the data holder, and then the instance is reset.
        super.releaseResources();
        adData.release();
        adInstance.reset();
    }

    @Override
    public String resolveAdId(Object ad) {
       // The mediator ID is used when it is non-empty; otherwise the data holder's ad ID is
       // returned.
       return !TextUtils.isEmpty(adInstance.pickMediatorId(getMediationSdk(), getAdSdk())) ? adInstance.pickMediatorId(getMediationSdk(), getAdSdk()) : adData.getAdId();
    }

}
