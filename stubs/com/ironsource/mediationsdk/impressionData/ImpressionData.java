// Stand-in for the closed ironSource mediation SDK: an impression's data, read from its JSON.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;

    public ImpressionData(JSONObject json) {
        this.json = json;
    }

    /** The network that served the impression, or null when the data does not name one. */
    public String getAdNetwork() {
        return json.has("adNetwork") ? json.optString("adNetwork") : null;
    }

    /** The ad format of the impression ("banner", "interstitial", ...), or null. */
    public String getAdUnit() {
        return json.has("adUnit") ? json.optString("adUnit") : null;
    }

    /** The placement the impression was shown in, or null. */
    public String getPlacement() {
        return json.has("placement") ? json.optString("placement") : null;
    }
}
