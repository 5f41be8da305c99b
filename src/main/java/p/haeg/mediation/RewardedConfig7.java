package p.haeg.mediation;

import org.json.JSONObject;

public class RewardedConfig7 extends MediationConfig {

    /**
     * Reads the "rewarded" section of the secondary config.
     */
    public RewardedConfig7(JSONObject secondaryConfig) {
        super(secondaryConfig, "rewarded");
    }
}
