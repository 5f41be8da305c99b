package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

/**
 * Describes an ad whose creative is read from its web view alone (a Fyber or AppLovin banner, a
 * Google ad served under another mediator): its unit, mediator and size, and the mediator's
 * creative id.
 */
public class WebViewAdPresenter extends BaseAdPresenter implements AdAdapterContract {
    public final AdSdk sdk;
    public final AdInstance adInfo;

    public WebViewAdPresenter(AdSdk sdk, Object ad, AdInstance adInfo) {
        this.sdk = sdk;
        this.adInfo = adInfo;
        setAdView(new WeakReference<>(ad));
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return sdk;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(adInfo.getFormat());
    }

    @Override
    public String getCreativeId(Object adObject) {
        String mediatorId = adInfo.pickMediatorId(getMediatorSdk(), sdk);
        return TextUtils.isEmpty(mediatorId) ? null : mediatorId;
    }

    @Override
    public ViewGroup getAdContainer() {
        return getAdView() instanceof ViewGroup ? (ViewGroup) getAdView() : null;
    }

    @Override
    public void onAdLoaded(Object ad) {
        setAdView(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        adInfo.reset();
    }
}
