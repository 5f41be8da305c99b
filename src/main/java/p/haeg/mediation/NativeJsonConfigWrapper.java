/*
 * Passes the JSON to the base config with the key "native"; nothing else is added.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class NativeJsonConfigWrapper extends InMobiConfigBase {

	public NativeJsonConfigWrapper(JSONObject json) {
		super(json, "native");
	}

}
