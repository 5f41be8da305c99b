/*
 * Presents one rewarded ad to the verification flow, using a VungleRewardedPayload it is given,
 * which also acts as its extractor. It keeps a weak reference to the ad object and the AdInstance
 * describing it. onAdLoaded passes the stored ad view to the payload, not the method's argument.
 * Creative id, details and description are read from the payload, and the unit id, size and
 * mediator come from adData. Release frees the payload and resets adData.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class VungleRewardedPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adData;
    public final VungleRewardedPayload loader;

    public VungleRewardedPresenter(Object adObject,
                             AdInstance adData,
                             VungleRewardedPayload loader) {
        setAdView(new WeakReference<>(adObject));
        this.adData = adData;
        this.loader = loader;
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.VUNGLE;
    }

    public String getSourceName() {
        return adData.getSourceName();
    }

    @Override
    public String getCreativeId(Object adObject) {
        // The creative id is read from the payload using the stored ad view, and the argument is
        // ignored.
        return loader.getAdContent(getAdView());
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Frees the injected payload, so it should not be shared with a presenter still in use.
        loader.release();
        adData.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return loader;
    }

    @Override
    public void onAdLoaded(Object adObject) {
        // With no stored ad view, the payload gets no reference and stays as it was.
        if (getAdView() == null) return;
        loader.setAdRef(new WeakReference<>(getAdView()));
    }

    public void trackAd() {
        loader.track();
    }

    @Override
    public String getAdUnitId() {
        return adData.getPlacement();
    }

    @Override
    public CreativeType getStatus() {
        return loader.getStatus();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.REWARDED_AD_JSON;
    }

    public String getAdDetails() {
        // Details are read with the current ad view, so they depend on that view still being
        // reachable.
        return loader.getAdDetails(getAdView());
    }

    public String getAdDescription() {
        return loader.getAdDescription();
    }

    public String getAdExtras() {
        return null;
    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adData.getSdk();
    }
}
