/*
 * Reads Unity interstitial settings by handing the JSON and the key "interstitial" to
 * AdFormatConfig.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class UnityInterstitialConfig extends AdFormatConfig {
    public UnityInterstitialConfig(JSONObject jsonObject) {
        super(jsonObject, "interstitial");
    }
}
