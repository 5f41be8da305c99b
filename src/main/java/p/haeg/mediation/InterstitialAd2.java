package p.haeg.mediation;

import org.json.JSONObject;

public class InterstitialAd2 extends AdFormatConfig {
    public InterstitialAd2(JSONObject jsonObject) {
        // The configuration section is read under the "interstitial" key.
        super(jsonObject, "interstitial");
    }
}
