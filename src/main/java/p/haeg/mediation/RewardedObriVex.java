/*
 * Exposes a loaded InMobi rewarded ad to the reporting layer. Placement, source and mediator SDK
 * come from the AdInstance. Creative, impression and publisher data come from an
 * InMobiDataExtractor built for rewarded ads.
 */
package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class RewardedObriVex extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adData;
    public final InMobiDataExtractor adapter;

    public RewardedObriVex(Object adObject, AdInstance adData, RewardedIViewConfig adUnitConfig) {
        // The ad object is held weakly, as is the reference the extractor gets in onAdLoaded.
        setAdView(new WeakReference<>(adObject));
        this.adData = adData;
        this.adapter = new InMobiDataExtractor(adUnitConfig, adData.getSdk(), AdFormat.REWARDED, AdObjectType.INMOBI_REWARDED_JSON);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Extractor data and adData are cleared only after the base release has run.
        adapter.clearData();
        adData.reset();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Only an ad that is itself a ViewGroup has a container. Anything else yields null.
        if (adData.getAd() instanceof ViewGroup) {
            return (ViewGroup) adData.getAd();
        }
        return null;
    }

    @Override
    public AdContainer getExtractor() {
        return adapter;
    }

    @Override
    public AdSdk getSdk() {
        // Fixed to INMOBI, whereas getMediatorSdk reports the SDK stored in adData.
        return AdSdk.INMOBI;
    }

    public void prepare() {
        // nothing to prepare for rewarded ads
    }

    @Override
    public String getCreativeId(Object adObject) {
        String creativeId;
        // A non-empty mediator id wins. TextUtils.isEmpty treats null and an empty string alike,
        // and either one falls back to the extractor's creative id.
        if (!TextUtils.isEmpty(adData.pickMediatorId(getMediatorSdk(), getSdk()))) {
            creativeId = adData.pickMediatorId(getMediatorSdk(), getSdk());
        } else {
            creativeId = adapter.getCreativeId();
        }
        return creativeId;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adData.getSdk();
    }

    public String getAdSourceName() {
        return adData.getSourceName();
    }

    public String getAdImpressionId() {
        return adapter.getImpressionId();
    }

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
        adapter.setAdRef(new WeakReference<>(adObject));
    }
}
