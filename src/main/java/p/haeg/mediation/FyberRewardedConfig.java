/*
 * Turns the "data" object of the config's "rewarded" section into a details model, after the base
 * class has loaded its own parts.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class FyberRewardedConfig extends FormatConfigBase {

    public RefJsonConfigAdNetworksDetails rewardedConfig;

    public FyberRewardedConfig(JSONObject obj) {
        super(obj, "rewarded");
    }

    @Override
    public void loadConfigs() {
        super.loadConfigs();
        parseDataConfig();
    }

    public final void parseDataConfig() {
        JSONObject dataJson = configJson.optJSONObject("data");
        // A missing or non-object "data" gives an empty details object, so rewardedConfig is not
        // null after this runs.
        if (dataJson == null) {
            rewardedConfig = new RefJsonConfigAdNetworksDetails();
        } else {
            rewardedConfig = gson.fromJson(
                    dataJson.toString(),
                    RefJsonConfigAdNetworksDetails.class
            );
        }
    }
}
