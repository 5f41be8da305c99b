package p.haeg.mediation;

import org.json.JSONObject;

/**
 * Only fixes the section name to "banner".
 */
public class BannerConfig extends FormatSectionConfig {
    public BannerConfig(JSONObject config) {
        super(config, "banner");
    }
}
