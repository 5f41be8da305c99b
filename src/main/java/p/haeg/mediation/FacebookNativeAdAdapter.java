package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeAd;

import org.json.JSONObject;

/**
 * Handler for Facebook native ads. The ad's placement id keys both the ad instance and the
 * payload.
 */
public class FacebookNativeAdAdapter extends BaseAdHandler<NativeAd> {

    public FacebookNativeAdAdapter(MediationParams params) {
        super(params, null);
    }

    @Override
    public void prepare(NativeAd ad) {
        this.serializer = new NativeAdJsonSerializer();
        this.configProvider = new FacebookNativeAdInfo(new AdInstance(AdSdk.FACEBOOK, ad, AdFormat.NATIVE, ad.getPlacementId()));
    }

    @Override
    public AdPayload buildPayload(NativeAd ad, JSONObject payload) {
        // The JSON payload argument is ignored. The data comes from the info provider built in
        // prepare, so prepare must run first.
        return new AdPayload(ad.getPlacementId(), configProvider.getPayloadData());
    }

    @Override
    public Object getAdditionalData() {
        return null;
    }
}
