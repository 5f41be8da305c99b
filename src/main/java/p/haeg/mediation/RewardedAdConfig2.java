package p.haeg.mediation;

import org.json.JSONObject;

/**
 * Binds the base config to the "rewarded" section of the supplied JSON.
 */
public class RewardedAdConfig2 extends BaseAdConfig3 {
    /**
     * Instantiates a new rewarded ad config.
     *
     * @param queryConfigUrlInfo the query config url info
     */
    public RewardedAdConfig2(JSONObject queryConfigUrlInfo) {
        super(queryConfigUrlInfo, "rewarded");
    }

}
