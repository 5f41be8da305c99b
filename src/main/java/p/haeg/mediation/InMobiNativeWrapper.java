/*
 * Reports one InMobi native ad to the engine by passing each query to the AdInstance given at
 * construction: the unit id is its placement, the mediator is its SDK, and the size is the one for
 * the native format. The ad is held only through a weak reference, which each load replaces, and
 * releasing resources also resets the AdInstance.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Describes one InMobi native ad to the engine: its unit, mediator and size, and the mediator's
 * creative id.
 */
public class InMobiNativeWrapper extends BaseAdPresenter implements AdAdapterContract {
    public final AdInstance adInfo;

    public InMobiNativeWrapper(Object ad, AdInstance adInfo) {
        this.adInfo = adInfo;
        setAdView(new WeakReference<>(ad));
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.INMOBI;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public String getCreativeId(Object adObject) {
        // The mediator SDK goes first and InMobi second; the adObject argument is not read. An
        // empty result becomes null, so callers have one value that means no id.
        String mediatorId = adInfo.pickMediatorId(getMediatorSdk(), getSdk());
        return TextUtils.isEmpty(mediatorId) ? null : mediatorId;
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.NATIVE_AD;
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
