/*
 * Rewarded config passing its JSON and the label "rewarded" to MediationConfig.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class VungleRewardedConfig extends MediationConfig {

    public VungleRewardedConfig(JSONObject secondaryConfig) {
        super(secondaryConfig, "rewarded");
    }
}
