package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeAd;

import org.json.JSONObject;

/**
 * Handler for Facebook native ads. The ad's placement id keys both the ad instance and the
 * payload.
 */
public class FacebookNativeAdAdapter extends NativeAdAdapterBase<NativeAd> {

    public FacebookNativeAdAdapter(MediationParams params) {
        super(params, null);
    }

    @Override
    public void prepareAd(NativeAd ad) {
        this.jsonEncoder = new NativeAdJsonSerializer();
        this.adConfig = new NativeObriVex(new AdInstance(AdSdk.FACEBOOK, ad, AdFormat.NATIVE, ad.getPlacementId()));
    }

    @Override
    public AdPayload createAdObject(NativeAd ad, JSONObject payload) {
        // The JSON payload argument is ignored. The data comes from the info provider built in
        // prepareAd, so prepareAd must run first.
        return new AdPayload(ad.getPlacementId(), adConfig.getSdk());
    }

    /** Native ads are verified as they are handed in; no listener wraps them. */
    @Override
    public Object getAd() {
        return null;
    }
}
