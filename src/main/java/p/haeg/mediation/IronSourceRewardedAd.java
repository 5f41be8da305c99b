/*
 * Presents one rewarded ad to the verification flow: it keeps a weak reference to the ad object
 * and the AdInstance describing it. It also creates its own IronSourceRewardedLoader, passing the
 * placement name that adData resolves. onAdLoaded hands the loaded object to that loader, which
 * also serves as the extractor. The creative id and status come from the loader, and the unit id,
 * size and mediator come from adData. Release clears the loader and resets adData.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class IronSourceRewardedAd extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adData;
    public final IronSourceRewardedLoader loader;

    public IronSourceRewardedAd(Object adObject,
                                AdInstance adData,
                                IronSourceRewardedAdapter adapter) {
        setAdView(new WeakReference<>(adObject));
        this.adData = adData;
        // The loader gets the adapter, the mediator SDK from adData, the REWARDED format, and the
        // value adData resolves for "placement_id".
        loader = new IronSourceRewardedLoader(adapter, adData.getSdk(), AdFormat.REWARDED, adData.resolveName("placement_id"));
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.IRONSOURCE;
    }

    public String getSourceName() {
        return adData.getSourceName();
    }

    @Override
    public String getCreativeId(Object adObject) {
        // The creative id is the loader's ad unit id, and the argument is ignored.
        return loader.getAdUnitId();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        loader.clearData();
        adData.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return loader;
    }

    @Override
    public void onAdLoaded(Object adObject) {
        // The object passed here, not the stored ad view, is what the loader reads.
        loader.setAdRef(new WeakReference<>(adObject));
    }

    public void trackAd() {
        loader.track();
    }

    @Override
    public String getAdUnitId() {
        // The unit id comes from adData's placement, which can differ from the loader's id used as
        // creative id.
        return adData.getPlacement();
    }

    @Override
    public CreativeType getStatus() {
        return loader.getAdType();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.REWARDED_AD_JSON;
    }

    public String getAdDetails() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public AdSdk getMediatorSdk() {
        // getSdk is fixed, while the mediator SDK comes from adData.
        return adData.getSdk();
    }

    public String getAdExtras() {
        return null;
    }

}
