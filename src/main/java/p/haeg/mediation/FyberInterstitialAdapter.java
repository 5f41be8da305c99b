package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Fyber interstitial config: the "interstitial" section of the Fyber network config, and in it
 * "wv", how deep the ad's web view sits in Fyber's activity.
 */
public class FyberInterstitialAdapter extends FormatConfigBase {
    public RefGenericConfigAdNetworksDetails adNetworkConfig;

    public FyberInterstitialAdapter(JSONObject networkConfig) {
        super(networkConfig, "interstitial");
    }

    @Override
    public void loadConfigs() {
        super.loadConfigs();
        JSONObject wv = configJson.optJSONObject("wv");
        adNetworkConfig = wv != null ? gson.fromJson(wv.toString(), RefGenericConfigAdNetworksDetails.class)
                : new RefGenericConfigAdNetworksDetails();
    }

    public RefGenericConfigAdNetworksDetails getAdNetworkConfig() {
        return adNetworkConfig;
    }
}
