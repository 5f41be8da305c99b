/*
 * Mintegral native-format settings built by the parent class from the given JSON and the name
 * native.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class MintegralNativeConfig extends BaseConfig {
    public MintegralNativeConfig(JSONObject config) {
        super("native", config);
    }
}
