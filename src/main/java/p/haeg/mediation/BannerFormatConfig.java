/*
 * Mediation configuration fixed to the "banner" name, built from JSON.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class BannerFormatConfig extends MediationConfig {

    public BannerFormatConfig(JSONObject config) {
        super(config, "banner");
    }

}
