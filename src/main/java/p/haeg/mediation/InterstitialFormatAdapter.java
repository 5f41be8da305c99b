package p.haeg.mediation;

import org.json.JSONObject;

public class InterstitialFormatAdapter extends MediationConfig {

    public InterstitialFormatAdapter(JSONObject config) {
        // The format's settings are read from its "interstitial" section of the config.
        super(config, "interstitial");
    }

}
