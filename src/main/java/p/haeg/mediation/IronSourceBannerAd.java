/*
 * Wraps one IronSource banner. It keeps the banner object through a weak reference, plus the ad
 * instance data and an IronSourceAdContainer that loads the ad and extracts its details. Identity
 * getters read from adData, while getSdk always reports IronSource. releaseResources undoes the
 * setup in turn: the listener, the reference, the container, then the data.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class IronSourceBannerAd extends BaseAdStatusProvider implements AdAdapterContract {
    /**
     * The reference is weak, so the wrapper does not keep the banner alive, and get() may return
     * null once it is collected.
     */
    public final WeakReference<Object> adRef;
    public final AdInstance adData;
    public final IronSourceAdContainer loader;

    public IronSourceBannerAd(
            Object object,
            AdInstance adData,
            IronSourceBannerAdapter bannerAdapter
    ) {
        super();
        this.adRef = new WeakReference<>(object);
        this.adData = adData;
        this.loader = new IronSourceAdContainer(
                bannerAdapter,
                adData.getSdk(),
                AdFormat.BANNER,
                adData.getPlacement()
        );
    }

    public String getClickUrl() {
        return null;
    }

    @Override
    public AdContainer getExtractor() {
        return loader;
    }

    @Override
    public String getCreativeId(Object object) {
        return loader.getCreativeId();
    }

    public String getSourceName() {
        return adData.getSourceName();
    }

    public String getCampaignId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adData.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Returns null when the banner is gone or is not a ViewGroup.
        return (this.adRef.get() instanceof ViewGroup ? (ViewGroup) this.adRef.get() : null);
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.IRONSOURCE;
    }

    public void load() {
        loader.load();
    }

    @Override
    public void onAdLoaded(Object adObj) {
        // The container receives the weak reference itself, not the banner object.
        loader.trackAdView(adRef);
    }

    public void onAdShown() {

    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adData.getSdk();
    }

    public void resolveAdMarkup(Activity activity) {

    }

    @Override
    public void releaseResources() {
        // Removes any hierarchy-change listener from the banner view before the reference is
        // cleared.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        adRef.clear();
        loader.release();
        adData.reset();
    }
}
