package p.haeg.mediation;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Describes a banner of a network whose creative is read from its web view alone (Fyber in a
 * container, AppLovin in a MAX view): its unit, mediator and size, and the mediator's creative id.
 */
public class BannerPresenter extends BaseAdPresenter implements AdAdapterContract {
    public final AdSdk sdk;
    public final AdInstance adInfo;

    public BannerPresenter(AdSdk sdk, Object banner, AdInstance adInfo) {
        this.sdk = sdk;
        this.adInfo = adInfo;
        setAdView(new WeakReference<>(banner));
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
        return adInfo.getAdSize(AdFormat.BANNER);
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
