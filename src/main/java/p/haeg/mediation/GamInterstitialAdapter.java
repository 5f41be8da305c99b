package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * GAM interstitial config: besides the cid and tag sections, "obj" tells how deep the GAM
 * interstitial sits inside another mediator's ad object.
 */
public class GamInterstitialAdapter extends BaseGAMAdConfig {
    public RefGenericConfigAdNetworksDetails interstitialConfig;

    public GamInterstitialAdapter(JSONObject gamConfig) {
        super(AdObjectType.GAM_INTERSTITIAL_CID, gamConfig, "interstitial");
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        JSONObject obj = configJson.optJSONObject("obj");
        interstitialConfig = obj == null ? new RefGenericConfigAdNetworksDetails()
                : gson.fromJson(obj.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public RefGenericConfigAdNetworksDetails getInterstitialConfig() {
        return interstitialConfig;
    }
}
