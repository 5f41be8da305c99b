package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.inmobi.ads.InMobiNative;

import org.json.JSONObject;

/**
 * Native InMobi adapter; it exposes no native view.
 */
public class InMobiNativeAd extends NativeAdAdapterBase<InMobiNative> {
    public InMobiNativeAd(MediationParams mediationParams) {
        super(mediationParams, null);
        // A fresh store is made here and again on every bind, so a bind never carries entries from
        // an earlier ad.
        jsonEncoder = new NativeAdStore();
    }

    @Override
    public AdPayload createAdObject(InMobiNative ad, JSONObject adUnitParams) {
        // Builds the payload from the current presenter, so it must run after prepareAd.
        return new AdPayload(adConfig.getAdUnitId(), adConfig.getMediatorSdk());
    }

    @Override
    public void prepareAd(InMobiNative ad) {
        jsonEncoder = new NativeAdStore();
        // The verification data gets an empty string as its last argument.
        adConfig = new InMobiNativeWrapper(ad, new AdInstance(AdSdk.INMOBI, ad, AdFormat.NATIVE, ""));
        // As for the other native networks, the factory resolves the network and holds the ad's data.
        adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(createAdSession(ad, new AdInstance(AdSdk.INMOBI, ad, AdFormat.NATIVE, ""), "inmobi"));
    }

    /** Native ads are verified as they are handed in; no listener wraps them. */
    @Override
    public Object getAd() {
        return null;
    }
}
