/*
 * Adapts an InMobi banner, under whichever mediator the AdInstance names, to the status-provider
 * contract. Unit id, network name, size and view come from the AdInstance. Placement, impression
 * and creative data come from the extractor, which is fed on onAdLoaded. releaseResources unhooks
 * the view's hierarchy listener, clears the weak reference and the extractor data, and resets the
 * instance.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Banner status provider for an InMobi banner, drawing its data from an InMobiDataExtractor built from the
 * payload source.
 */
public class BannerAdAdapter extends BaseAdStatusProvider implements AdAdapterContract {

    /**
     * Weak, so the adapter does not keep the ad view alive; get() may return null once the view is
     * collected.
     */
    public final WeakReference<Object> adRef;
    public final AdInstance obriVex;
    public final InMobiDataExtractor adHelper;

    public BannerAdAdapter(Object adObject, AdInstance adInstance, InMobiConfigBase jsonProcessor) {
        adRef = new WeakReference<>(adObject);
        this.obriVex = adInstance;
        this.adHelper = new InMobiDataExtractor(
                jsonProcessor, adInstance.getSdk(), AdFormat.BANNER, AdObjectType.INMOBI_BANNER_JSON);
    }

    public String getPlacement() {
        return adHelper.getPubContent();
    }

    public String getAdType() {
        return adHelper.getImpressionId();
    }

    public String getAdNetworkName() {
        return obriVex.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return obriVex.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Null unless the wrapped ad object is itself a ViewGroup.
        if (obriVex.getAd() instanceof ViewGroup) {
            return (ViewGroup) obriVex.getAd();
        }
        return null;
    }

    @Override
    public AdSdk getSdk() {
        // Always INMOBI, while getMediatorSdk reports the SDK stored on the AdInstance.
        return AdSdk.INMOBI;
    }

    @Override
    public AdSize getAdSize() {
        return obriVex.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return obriVex.getSdk();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        adHelper.setAdRef(new WeakReference<>(adObject));
    }

    @Override
    public void releaseResources() {
        // The listener must be removed before the reference is cleared, because after clear() the
        // view can no longer be reached.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup){
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        this.adRef.clear();
        adHelper.clearData();
        obriVex.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return adHelper;
    }

    @Override
    public void setActivity(Activity activity) {

    }

    public void onAdPause() {
    }

    public void onAdResume() {
    }

    @Override
    public String getCreativeId(Object adObject) {
        // A non-empty mediator-supplied id wins; otherwise the extractor's creative id is used.
        // pickMediatorId is called twice, once for the check and once for the value.
        return !TextUtils.isEmpty(obriVex.pickMediatorId(getMediatorSdk(), getSdk()))
                ? obriVex.pickMediatorId(getMediatorSdk(), getSdk())
                : adHelper.getCreativeId();
    }
}
