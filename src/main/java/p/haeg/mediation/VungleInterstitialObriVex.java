/*
 * Presents a Vungle interstitial. The ad object is kept weakly as the ad view, ad unit details
 * come from the AdInstance, and creative type, ids and placement data come from the data holder.
 * startAd starts the holder, onAdLoaded hands it the stored view, and releaseResources clears it
 * after the base class cleanup.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class VungleInterstitialObriVex extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adUnit;
    public final VungleInterstitialDataHolder adHandler;

    public VungleInterstitialObriVex(Object interstitialAd, AdInstance adUnit, VungleInterstitialDataHolder extractor) {

        setAdView(new WeakReference<>(interstitialAd));

        this.adUnit = adUnit;
        this.adHandler = extractor;
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.INTERSTITIAL_AD_JSON;
    }


    public String getCreativeId() {
        return adHandler.getCreativeId();
    }

    @Override
    public CreativeType getStatus() {
        return adHandler.getAdType();
    }

    public String getPlacementData() {
        return adHandler.extractPlacementData(getAdView());
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.VUNGLE;
    }


    public String getName() {
        return adUnit.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adUnit.getPlacement();
    }

    @Override
    public AdSize getAdSize() {
        return adUnit.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adUnit.getSdk();
    }


    @Override
    public String getCreativeId(Object adRef) {
        // A non-empty mediator id from the ad unit wins. Otherwise the id is extracted from the
        // stored view, and the adRef argument is not used.
        return !TextUtils.isEmpty(adUnit.pickMediatorId(getMediatorSdk(), getSdk())) ? adUnit.pickMediatorId(getMediatorSdk(), getSdk()) : adHandler.extractAdId(getAdView());
    }

    public void startAd() {

        adHandler.track();

    }

    @Override
    public void onAdLoaded(Object adRef) {

        // The holder receives the view stored at construction, not adRef. If that view is null,
        // nothing is passed.
        if (getAdView() == null) return;

        adHandler.setAdRef(new WeakReference<>(getAdView()));
    }

    @Override
    public void releaseResources() {
        // Base cleanup runs first, then the holder's data is cleared and the ad unit is reset.
        super.releaseResources();

        adHandler.clearData();

        adUnit.reset();
    }

    @Override
    public AdContainer getExtractor() {
        return adHandler;
    }

    public String getAdSpotId() {
        return null;
    }
}
