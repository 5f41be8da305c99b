/*
 * Wraps a mediated Chartboost banner so the verification flow can read it. The ad view is held
 * weakly, and the banner's data extractor is built from the banner config. That extractor is
 * pointed at the ad whenever the ad loads or a creative id is looked up. Ad unit, size and
 * mediator all come from the ad instance, which is reset on release.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Presenter for Chartboost banners. The creative id is the mediator's id when it has one, else the
 * one the banner's data extractor reads; the extractor also gives the ad's markup.
 */
public class ChartboostBannerMediationAd extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInstance;
    public final ChartboostBannerAdData adData;

    public ChartboostBannerMediationAd(Object ad, AdInstance adInstance, ChartboostBannerConfig config) {
        setAdView(new WeakReference<Object>(ad));
        this.adInstance = adInstance;
        this.adData = new ChartboostBannerAdData(config);
    }

    @Override
    public String getCreativeId(Object ad) {
        String mediatorId = adInstance.pickMediatorId(getMediatorSdk(), getSdk());
        if (!TextUtils.isEmpty(mediatorId)) {
            return mediatorId;
        }
        // The extractor is re-pointed before reading, at the given ad or, when none is given, at
        // the stored view, so it reads the ad being asked about.
        adData.setAdRef(new WeakReference<Object>(ad != null ? ad : getAdView()));
        return adData.getCreativeId();
    }

    @Override
    public String getTag() {
        return adData.getData();
    }

    @Override
    public String getAdUnitId() {
        return adInstance.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInstance.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adInstance.getAdSize(AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object ad) {
        adData.setAdRef(new WeakReference<Object>(ad));
    }

    @Override
    public AdContainer<?> getExtractor() {
        return adData;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The ad instance is reset only after the base release has run.
        adInstance.reset();
    }
}
