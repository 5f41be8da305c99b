package p.haeg.mediation;

import org.json.JSONObject;

/** GAM rewarded config: the cid and tag sections of the GAM network's "rewarded" section. */
public class GamRewardedAdapter extends BaseGAMAdConfig {
    public GamRewardedAdapter(JSONObject gamConfig) {
        super(AdObjectType.GAM_REWARDED_CID, gamConfig, "rewarded");
        parseConfig();
    }
}
