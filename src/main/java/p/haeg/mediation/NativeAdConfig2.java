package p.haeg.mediation;

import org.json.JSONObject;

/**
 * Only fixes the section name; all parsing lives in the base class.
 */
public class NativeAdConfig2 extends BaseConfig {
    public NativeAdConfig2(JSONObject config) {
        super("native", config);
    }
}
