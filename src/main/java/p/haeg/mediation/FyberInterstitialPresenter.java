/*
 * Presents a Fyber interstitial to the verification engine. It reads ad data from an
 * InneractiveSpotLoader and placement details from an AdInstance, and it holds the shown ad object
 * only through a weak reference.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberInterstitialPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final InneractiveSpotLoader adapter;
    public final AdInstance info;

    public FyberInterstitialPresenter(Object obj, AdInstance info, InneractiveSpotLoader adapterToExtractAdData) {
        this.setAdView(new WeakReference<>(obj));
        this.info = info;
        this.adapter = adapterToExtractAdData;
    }

    @Override
    public AdContainer getExtractor() {
        return adapter;
    }

    public void extractAdData() {
        adapter.track();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.INTERSTITIAL_VAST;
    }

    public String getAdData() {
        return adapter.getMarkup();
    }

    /** The VAST tag of a video spot: the markup the VAST check parses. */
    @Override
    public String getTag() {
        return adapter.getVideoUrl();
    }

    public String getAdExtras() {
        // Returns the same video URL as getTag.
        return adapter.getVideoUrl();
    }

    public String getSourceName() {
        return info.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return info.getPlacement();
    }

    public String getAdInfo() {
        return adapter.getAdId();
    }

    @Override
    public AdSdk getSdk() {
        // The network is always Fyber, while getMediatorSdk reports whichever SDK the AdInstance
        // names.
        return AdSdk.FYBER;
    }

    @Override
    public AdSize getAdSize() {
        return info.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return info.getSdk();
    }

    @Override
    public String getCreativeId(Object obj) {
        return adapter.getCreativeId();
    }

    @Override
    public void onAdLoaded(Object adView) {
        // Hands the loaded ad to the loader through a weak reference, so later reads of markup and
        // ids can find it without keeping it alive.
        adapter.setAdRef(new WeakReference<>(adView));
    }

    @Override
    public void releaseResources() {
        // Base cleanup runs first. Then the loader's data is cleared and the AdInstance is reset.
        super.releaseResources();
        adapter.clearData();
        info.reset();
    }
}
