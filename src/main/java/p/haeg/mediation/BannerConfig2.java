package p.haeg.mediation;

import org.json.JSONObject;

public class BannerConfig2 extends MediationConfig {

    public BannerConfig2(JSONObject config) {
        // Banner settings are read from the "banner" section of the config.
        super(config, "banner");
    }

}
