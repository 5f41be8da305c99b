/*
 * Hands the config JSON to its base with the section name "banner".
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class InMobiBannerAdapter extends FormatSectionConfig {
    public InMobiBannerAdapter(JSONObject configJson) {
        super(configJson, "banner");
    }
}
