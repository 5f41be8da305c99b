/*
 * Adapts a Unity interstitial to the ad config contract used during native verification. It holds
 * a UnityInterstitialObriVex reader that onAdLoaded, and getCreativeId when needed, point at an
 * ad. getExtractor hands that reader to the JSON encoder, and releaseResources clears it and
 * resets the ad instance.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnityInterstitialLoader extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInstance;
    public final UnityInterstitialObriVex obriVex;

    public UnityInterstitialLoader(Object adView, AdInstance adInstance) {
        setAdView(new WeakReference<Object>(adView));
        this.adInstance = adInstance;
        this.obriVex = new UnityInterstitialObriVex(adInstance.getSdk());
    }

    @Override
    public String getCreativeId(Object adView) {
        // A creative id already known to the ad instance for this mediator and SDK wins; the ad is
        // read through obriVex only when that id is empty.
        if (!TextUtils.isEmpty(adInstance.pickMediatorId(getMediatorSdk(), getSdk()))) {
            return adInstance.pickMediatorId(getMediatorSdk(), getSdk());
        } else {
            obriVex.setAdRef(new WeakReference<Object>(adView));
            return obriVex.getParsedCid();
        }
    }

    public void stopTracking() {
        obriVex.track();
    }

    public String getPlacement() {
        // The reader's data is cast to String, so it must be a String or null here, or the cast
        // throws.
        return obriVex.extractCid((String) obriVex.getData());
    }

    public String getNetworkName() {
        return adInstance.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adInstance.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        // Always UNITY, while getMediatorSdk returns the ad instance's own SDK.
        return AdSdk.UNITY;
    }

    @Override
    public AdSize getAdSize() {
        return adInstance.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInstance.getSdk();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        obriVex.setAdRef(new WeakReference<Object>(adObject));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        obriVex.clearData();
        adInstance.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return obriVex;
    }

    public String getUnit() {
        return null;
    }
}
