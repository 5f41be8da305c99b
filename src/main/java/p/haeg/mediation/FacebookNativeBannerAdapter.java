/*
 * Adapter for a native banner ad: prepareAd sets up a JSON serializer and a NativeBannerAdapter
 * config around an AdInstance keyed by the ad's placement id, and createAdObject builds a payload
 * from that placement id and the config's SDK.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeBannerAd;

import org.json.JSONObject;

public class FacebookNativeBannerAdapter extends NativeAdAdapterBase<NativeBannerAd> {


    public FacebookNativeBannerAdapter(MediationParams dataSource) {
        super(dataSource, null);
    }

    @Override
    public AdPayload createAdObject(NativeBannerAd ad, JSONObject bidP) {
        return new AdPayload(ad.getPlacementId(), adConfig.getSdk());
    }

    @Override
    public void deattach() {
        super.deattach();
    }

    @Override
    public void prepareAd(NativeBannerAd dataSource) {
        jsonEncoder = new NativeAdJsonSerializer();
        // Must run before createAdObject, which reads adConfig.
        adConfig = new NativeBannerAdapter(new AdInstance(AdSdk.FACEBOOK, dataSource, AdFormat.NATIVE, (dataSource).getPlacementId()));
    }

    @Override
    public Object getAd() {
        // Returns null in every case.
        return null;
    }
}
