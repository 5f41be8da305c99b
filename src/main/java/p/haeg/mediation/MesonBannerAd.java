/*
 * Exposes a Meson banner through AdAdapterContract, answering most queries from the AdInstance it
 * receives. The host ad object is held only weakly, and releaseResources removes its hierarchy
 * listener before resetting the AdInstance.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MesonBannerAd extends BaseAdStatusProvider implements AdAdapterContract {

    public final WeakReference<Object> hostRef;
    public final AdInstance adData;
    public final MesonBannerAdapter callbacks;

    public MesonBannerAd(Object adObject, AdInstance adData, MesonBannerAdapter callbacks) {
        this.hostRef = new WeakReference<>(adObject);
        this.adData = adData;
        this.callbacks = callbacks;
    }

    public String getPlacementId() {
        return null;
    }

    public String getAdId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adData.getPlacement();
    }

    public String getSourceName() {
        return adData.getSourceName();
    }

    @Override
    public AdSdk getSdk() {
        // The network is fixed to MESON, while the mediator comes from the AdInstance;
        // getCreativeId passes both to pickMediatorId.
        return AdSdk.MESON;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adData.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdContainer getExtractor() {
        return null;
    }

    @Override
    public ViewGroup getAdContainer() {
        // The container comes from the AdInstance's ad, not from hostRef, and is null when that ad
        // is not a ViewGroup.
        return adData.getAd() instanceof ViewGroup ? (ViewGroup) adData.getAd() : null;
    }

    @Override
    public void setActivity(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void releaseResources() {
        // The listener is removed and the reference cleared only when the host is still reachable
        // and is a ViewGroup; adData is reset in every case.
        if (hostRef.get() != null) {
            if (hostRef.get() instanceof ViewGroup) {
                ((ViewGroup) hostRef.get()).setOnHierarchyChangeListener(null);
                hostRef.clear();
            }
        }
        adData.reset();
    }

    @Override
    public void onAdLoaded(Object ad) {
    }


    @Override
    public String getCreativeId(Object adUnit) {
        // adUnit is not read; an empty or null id from pickMediatorId becomes null.
        return !TextUtils.isEmpty(adData.pickMediatorId(getMediatorSdk(), getSdk())) ? adData.pickMediatorId(getMediatorSdk(), getSdk()) : null;
    }
}
