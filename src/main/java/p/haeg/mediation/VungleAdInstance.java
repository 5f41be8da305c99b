/*
 * Adapts a Vungle ad and its AdInstance data to the SDK's adapter contract. The ad is held weakly.
 * An AdEventTracker, built from the banner config, the SDK and the placement id, answers event,
 * title, id and name queries, while the AdInstance supplies unit id, size, container and mediator
 * SDK. onAdLoaded restarts tracking, and releaseResources clears the ad reference, the tracker and
 * the AdInstance.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class VungleAdInstance extends BaseAdStatusProvider implements AdAdapterContract {

    public final WeakReference<Object> adRef;
    public final AdEventTracker eventHelper;
    public final AdInstance adInfo;

    public VungleAdInstance(Object ad, AdInstance adInfo, VungleBannerConfig config) {
        super();
        this.adRef = new WeakReference<>(ad);
        this.adInfo = adInfo;
        // adInfo must already be assigned here, because readPlacementId reads it.
        this.eventHelper = new AdEventTracker(config, adInfo.getSdk(), readPlacementId());
    }

    public void onPause() {

    }

    public void trackImpression() {
        eventHelper.trackImpression();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return eventHelper.getAdEventListener();
    }

    public String getAdTitle() {
        return eventHelper.getAdTitle(adRef);
    }

    public String getAdId() {
        return eventHelper.getAdId(adRef);
    }

    public String getCreativeId() {
        return adInfo.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        return adInfo.getAd() instanceof ViewGroup ? (ViewGroup) adInfo.getAd() : null;
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.VUNGLE;
    }

    public String getLinkedUrl() {
        return null;
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    public final String readPlacementId() {
        // Looks up the "placementID" key in the extras bundle and resolves it through adInfo to
        // the name passed to the tracker.
        String placementKey = AdMediationHelper.INSTANCE.findPlacementKey(adInfo.getExtrasBundle(), "placementID");
        return adInfo.resolveName(placementKey);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object adObject) {
        // Clearing first drops data from a previous load, so the tracker reflects only this ad.
        eventHelper.clear();
        eventHelper.onAdLoaded(adRef);
    }

    @Override
    public void releaseResources() {
        adRef.clear();
        eventHelper.clear();
        adInfo.reset();
    }

    @Override
    public String getCreativeId(Object ad) {
        // Prefers the mediator id picked for this mediator and Vungle. When that id is null or
        // empty, falls back to a name the tracker derives from the live ad, which may be null if
        // the ad has been collected.
        return !TextUtils.isEmpty(adInfo.pickMediatorId(getMediatorSdk(), getSdk())) ? adInfo.pickMediatorId(getMediatorSdk(), getSdk()) : eventHelper.resolveAdName(adRef.get());
    }

    @Override
    public AdContainer<?> getExtractor() {
        return eventHelper;
    }

}
