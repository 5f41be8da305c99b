/*
 * Adapts one banner ad and its mediation data to the AdAdapterContract that the session controller
 * reads. Identifiers, placement and size come from the AdInstance. The tag, session id and
 * fallback creative id come from a data extractor built for the instance's SDK. The ad and its
 * holder view are held only through weak references. onAdLoaded hands the ad reference to the
 * extractor so it can read data from the ad.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AdColonyBannerPresenter extends BaseAdStatusProvider implements AdAdapterContract {

    /**
     * Weak so the presenter does not keep the ad or its holder alive; releaseResources clears the
     * ad reference.
     */
    public WeakReference<Object> adRef = null;
    public WeakReference<ViewGroup> containerRef = null;


    public final AdInstance adapter;
    public final AdColonyBannerDataExtractor state;



    public AdColonyBannerPresenter(Object ad, ViewGroup holder, AdInstance data) {
        this.adRef = new WeakReference<>(ad);
        this.containerRef = new WeakReference<>(holder);
        this.adapter = data;
        this.state = new AdColonyBannerDataExtractor(data.getSdk());
    }

    public void clearState() {
        state.clearData();
    }

    public String getTag() {
        return state.getUrl();
    }

    public String getQid() {
        return state.getAdSessionId();
    }

    public String getBiddingId() {
        return adapter.getSourceName();
    }


    @Override
    public String getAdUnitId() {
        return adapter.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Returns the mediation instance's ad object as the container only when it is itself a
        // view group; otherwise null, which hideBanner and showBannerIfHidden check before
        // touching visibility.
        return adapter.getAd() instanceof ViewGroup ? (ViewGroup) adapter.getAd() : null;
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.ADCOLONY;
    }

    @Override
    public AdSize getAdSize() {
        return adapter.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adapter.getSdk();
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object ad) {
        // Hands over the weak reference taken at construction, not the argument, so the extractor
        // reads the ad given to the constructor.
        state.setAdRef(adRef);
    }

    public void destroy() {
    }

    @Override
    public void releaseResources() {
        adRef.clear();
        adapter.reset();
    }

    @Override
    public String getCreativeId(Object ad) {
        // An id picked from the mediation data wins; only when it is empty does the extractor's
        // creative id serve.
        return !TextUtils.isEmpty(adapter.pickMediatorId(getMediatorSdk(), getSdk())) ? adapter.pickMediatorId(getMediatorSdk(), getSdk()) : state.getCreativeId();
    }

    @Override
    public AdContainer getExtractor() {
        return state;
    }

}
