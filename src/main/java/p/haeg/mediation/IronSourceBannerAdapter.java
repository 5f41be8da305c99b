package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Banner config for ironSource, read from the "banner" section of the network config: "raw" names
 * the key (a pattern taking the placement name) under which the banner's ad markup is kept.
 */
public class IronSourceBannerAdapter extends BaseGAMAdConfig {
    public RefStringConfigAdNetworksDetails adNetworkConfig;

    public IronSourceBannerAdapter(JSONObject networkConfig) {
        super(AdObjectType.IRONSOURCE_BANNER_CID, networkConfig, "banner");
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        JSONObject raw = configJson.optJSONObject("raw");
        adNetworkConfig = raw == null ? new RefStringConfigAdNetworksDetails()
                : gson.fromJson(raw.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public RefStringConfigAdNetworksDetails getAdNetworkConfig() {
        return adNetworkConfig;
    }
}
