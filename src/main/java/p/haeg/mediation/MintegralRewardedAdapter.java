package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Mintegral rewarded section of the remote config: where the bidding rewarded handler sits inside
 * a MAX ad ("max_adview").
 */
public class MintegralRewardedAdapter extends BaseConfig {
    public RefGenericConfigAdNetworksDetails rewardedConfig;

    public MintegralRewardedAdapter(JSONObject config) {
        super("rewarded", config);
    }

    @Override
    public void parseAll() {
        super.parseAll();
        JSONObject config = jsonObject.optJSONObject("max_adview");
        rewardedConfig = config == null
                ? new RefGenericConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public RefGenericConfigAdNetworksDetails getRewardedConfig() {
        return rewardedConfig;
    }
}
