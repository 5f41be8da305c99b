/*
 * Reads interstitial settings by handing the JSON and the key "interstitial" to AdFormatSettings.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class InterstitialAdInfo extends AdFormatSettings {


    public InterstitialAdInfo(JSONObject infoJson) {
        super(infoJson, "interstitial");
    }

}
