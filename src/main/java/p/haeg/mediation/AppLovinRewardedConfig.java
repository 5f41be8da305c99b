/*
 * Holds the AppLovin rewarded settings built from the config JSON with the name rewarded, and adds
 * a reward mapping parsed after the base fields.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public class AppLovinRewardedConfig extends AdFormatConfig {

    public RefStringConfigAdNetworksDetails rewardMapping;

    public AppLovinRewardedConfig(JSONObject config) {
        super(config, "rewarded");
    }

    @Override
    public void parseConfigs() {
        super.parseConfigs();
        parseRewardMapping();
    }

    public RefStringConfigAdNetworksDetails getRewardMapping() {
        return rewardMapping;
    }

    public final void parseRewardMapping() {
        JSONObject rewardMappingJson = configJson.optJSONObject("rm");
        // A missing rm object yields an empty details instance, so callers get an empty object
        // instead of null when the key is absent.
        if (rewardMappingJson == null) {
            rewardMapping = new RefStringConfigAdNetworksDetails();
        } else {
            this.rewardMapping = gson.fromJson(rewardMappingJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }
}
