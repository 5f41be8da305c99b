/*
 * Banner-format settings built by the parent class from the given JSON and the name banner.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class BannerConfig extends AdFormatSettings {
    public BannerConfig(JSONObject config) {
        super(config, "banner");
    }
}
