package p.haeg.mediation;

import org.json.JSONObject;

public class RewardedFormatAdapter extends MediationConfig {

    public RewardedFormatAdapter(JSONObject config) {
        // The format's settings are read from its "rewarded" section of the config.
        super(config, "rewarded");
    }

}
