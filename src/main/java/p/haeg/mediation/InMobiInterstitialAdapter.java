package p.haeg.mediation;

import org.json.JSONObject;

/**
 * InMobi interstitial config, read from the "interstitial" section of the network config.
 */
public class InMobiInterstitialAdapter extends InMobiConfigBase {
    public InMobiInterstitialAdapter(JSONObject data) {
        super(data, "interstitial");
    }
}
