/*
 * Describes a loaded Chartboost fullscreen ad for reporting. It takes ids, placement and size from
 * the shared AdInstance, and creative data from the AdWebViewConfig, which also serves as the
 * extractor. The ad is held only through a weak reference set in the constructor. onAdLoaded
 * points the provider at the ad or at an Activity passed in, and releaseResources clears the
 * provider's data and resets the instance after base cleanup.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostFullscreenPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance obriVex;
    public final AdEventListener adType;
    public final AdWebViewConfig adProvider;


    public ChartboostFullscreenPresenter(Object ad, AdInstance obriVex, AdEventListener adType, AdWebViewConfig adProvider) {
        setAdView(new WeakReference<>(ad));
        this.obriVex = obriVex;
        this.adType = adType;
        this.adProvider = adProvider;
    }

    @Override
    public String getCreativeId(Object data) {
        // Prefers the id that the instance picks for this mediator SDK and Chartboost, and falls
        // back to the provider's creative id when that id is null or empty.
        String placementId = obriVex.pickMediatorId(getMediatorSdk(), getSdk());

        if (placementId == null || placementId.isEmpty()) {
            placementId = adProvider.getCreativeId();
        }
        return placementId;
    }

    public void refresh() {
        adProvider.track();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return adType;
    }

    public String getPlacementId() {
        return adProvider.getSessionId();
    }

    @Override
    public CreativeType getStatus() {
        // Falls back to CreativeType.UNKNOWN when no provider was given.
        if (adProvider != null) {
            return adProvider.getAdType();
        }
        return CreativeType.UNKNOWN;
    }

    public String getJsonData() {
        return adProvider.getAdm();
    }

    public String getNetworkName() {
        return obriVex.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return obriVex.getPlacement();
    }

    public String getAdUnitName() {
        return adProvider.getAdvertiserName();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Override
    public AdSize getAdSize() {
        return obriVex.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return obriVex.getSdk();
    }


    @Override
    public void onAdLoaded(Object data) {

        // An Activity passed at load time becomes the extraction target. Otherwise the stored ad
        // view is wrapped and used, and if neither exists the provider gets no reference.
        if (data instanceof Activity) {
            adProvider.setAdRef(new WeakReference<>(data));
        } else if (getAdView() != null) {
            adProvider.setAdRef(new WeakReference<>(getAdView()));
        }
    }

    @Override
    public void releaseResources() {
        // Base cleanup runs first, then the provider's extracted data is cleared and the shared
        // instance is reset.
        super.releaseResources();
        adProvider.clearData();
        obriVex.reset();
    }

    @Override
    public AdContainer<?> getExtractor() {
        return adProvider;
    }
}
