/*
 * Presenter for a Unity rewarded ad. It keeps the ad weakly and hands creative-id lookup to a
 * UnityRewardedProvider built for the mediator's SDK. The provider's ad reference is replaced on
 * each load and on each creative-id lookup that falls back to the provider.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Presenter for Unity rewarded ads. The creative id is the mediator's id when it has one, else the
 * reward id that the rewarded extractor parses from the ad's data.
 */
public class UnityObriVex extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInstance;
    public final UnityRewardedProvider provider;

    public UnityObriVex(Object ad, AdInstance adInstance) {
        setAdView(new WeakReference<Object>(ad));
        this.adInstance = adInstance;
        this.provider = new UnityRewardedProvider(adInstance.getSdk());
    }

    @Override
    public String getCreativeId(Object adView) {
        // A null or empty id from pickMediatorId falls back to the provider.
        String mediatorId = adInstance.pickMediatorId(getMediatorSdk(), getSdk());
        if (!TextUtils.isEmpty(mediatorId)) {
            return mediatorId;
        }
        // Repointing the provider at adView also changes what later reads through getExtractor
        // see.
        provider.setAdRef(new WeakReference<Object>(adView));
        return provider.getRewardId();
    }

    @Override
    public String getAdUnitId() {
        return adInstance.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.UNITY;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInstance.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adInstance.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object ad) {
        provider.setAdRef(new WeakReference<Object>(ad));
    }

    @Override
    public AdContainer<?> getExtractor() {
        return provider;
    }

    @Override
    public void releaseResources() {
        // Base cleanup runs first, then the provider and the instance are reset.
        super.releaseResources();
        provider.reset();
        adInstance.reset();
    }
}
