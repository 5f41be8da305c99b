package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Presenter for a rewarded ad. The ad object is held weakly so this wrapper does not keep the ad
 * alive.
 */
public class RewardedObriVex extends BaseAdPresenter {

    public final AdInstance adData;
    public final AdPayload2 adapter;

    public RewardedObriVex(Object adObject, AdInstance adData, RewardedIViewConfig adUnitConfig) {
        setAdObjectRef(new WeakReference<>(adObject));
        this.adData = adData;
        this.adapter = new AdPayload2(adUnitConfig, adData.getSdk(), AdFormat.REWARDED, AdObjectType.INMOBI_REWARDED_JSON);
    }

    @Override
    public void releaseResources() {
        // The base release runs first, then this wrapper's own payload and instance data are
        // cleared.
        super.releaseResources();
        adapter.clearData();
        adData.reset();
    }

    @Override
    public ViewGroup getAdView() {
        // Returns null when the stored ad is not a ViewGroup. Callers must handle a missing view.
        if (adData.getAd() instanceof ViewGroup) {
            return (ViewGroup) adData.getAd();
        }
        return null;
    }

    @Override
    public AdContainer getAdContainer() {
        return adapter;
    }

    @Override
    public AdSdk getAdNetwork() {
        return AdSdk.INMOBI;
    }

    @Override
    public void prepare() {
        // nothing to prepare for rewarded ads
    }

    @Override
    public String resolveCreativeId(Object adObject) {
        String creativeId;
        // The mediator-supplied id takes precedence. The payload's own creative id is used only
        // when that is null or empty.
        if (!TextUtils.isEmpty(adData.pickMediatorId(getMediationSdk(), getAdNetwork()))) {
            creativeId = adData.pickMediatorId(getMediationSdk(), getAdNetwork());
        } else {
            creativeId = adapter.getCreativeId();
        }
        return creativeId;
    }

    @Override
    public AdSdk getMediationSdk() {
        return adData.getSdk();
    }

    @Override
    public String getAdSourceName() {
        return adData.getSourceName();
    }

    @Override
    public String getAdImpressionId() {
        return adapter.getImpressionId();
    }

    @Override
    public String getPublisherContent() {
        return adapter.getPubContent();
    }

    @Override
    public String getAdUnitId() {
        return adData.getPlacement();
    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        // Stored weakly, like the ad object in the constructor.
        adapter.setLoadedAdRef(new WeakReference<>(adObject));
    }
}
