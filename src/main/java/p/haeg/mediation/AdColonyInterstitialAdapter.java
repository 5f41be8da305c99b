/*
 * Adapts one interstitial ad to AdAdapterContract. Identity, size and SDK questions are answered
 * from the AdInstance given at construction. The loaded ad object and any string payload live in
 * the AdDataSource, which is also handed out as the extractor. The ad view and the loaded ad are
 * held only through weak references, and releaseResources resets both holders.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AdColonyInterstitialAdapter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adDetails;
    public final AdDataSource<Object> adStateHolder;

    public AdColonyInterstitialAdapter(Object adView, AdInstance adDetails,
                                       AdDataSource<Object> stateHolder) {
        setAdView(new WeakReference<>(adView));
        this.adDetails = adDetails;
        this.adStateHolder = stateHolder;
    }

    @Override
    public String getCreativeId(Object viewObject) {
        // Ignores viewObject and returns the state holder's ad unit id, unlike the no-argument
        // overload, which reads the holder's string payload.
        return adStateHolder.getAdUnitId();
    }

    public String getCreativeId() {
        // Returns null unless the holder's current data is a String.
        return adStateHolder.getData() instanceof String ? (String) adStateHolder.getData() : null;
    }

    @Override
    public String getAdUnitId() {
        return adDetails.getPlacement();
    }

    public String getPlacement() {
        return adDetails.getSourceName();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.ADCOLONY;
    }

    @Override
    public AdSize getAdSize() {
        return adDetails.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adDetails.getSdk();
    }

    public void startTracking() {

    }

    @Override
    public void onAdLoaded(Object adObject) {
        adStateHolder.setAdRef(new WeakReference<>(adObject));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The null checks cover holders that were passed as null to the constructor.
        if (adDetails != null) {
            adDetails.reset();
        }
        if (adStateHolder != null) {
            adStateHolder.clearData();
        }
    }

    public String getAdMarkup() {
        return null;
    }

    @Override
    public AdContainer<Object> getExtractor() {
        return adStateHolder;
    }
}
