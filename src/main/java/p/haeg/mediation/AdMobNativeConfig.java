/*
 * Builds the native ad config from the "native" object of a JSON document, then reads three
 * optional parts of it: a "data" object mapped with Gson into network details, an "nt_obj" object
 * whose "md" sets mediationDataMode, and an integer "type" that sets nativeType. parseConfig runs
 * the base parsing first and these three after, so each reads the configJson the constructor
 * chose.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class AdMobNativeConfig extends BaseGAMAdConfig {

	private static final int MD_AD_LOADER = 1;
	private static final int nt_obj_md = 2;
	public RefJsonConfigAdNetworksDetails adNetworkDetails;
	public int nativeType = MD_AD_LOADER;
	public int mediationDataMode = nt_obj_md;

	public AdMobNativeConfig(JSONObject json) {
		super(AdObjectType.ADMOB_NATIVE_CID, null, null);
		// A null json or one whose "native" is not an object leaves configJson as set by the base constructor.
		if (json != null && json.optJSONObject("native") != null) {
			configJson = json.optJSONObject("native");
		}
		parseConfig();
	}

	@Override
	public void parseConfig() {
		super.parseConfig();
		parseDataObject();
		parseNativeObject();
		parseType();
	}

	public final void parseNativeObject() {
		JSONObject jsonObject = configJson.optJSONObject("nt_obj");
		if (jsonObject != null) {
			mediationDataMode = jsonObject.optInt("md", nt_obj_md);
		}
	}

	public final void parseDataObject() {
		JSONObject jsonObject = configJson.optJSONObject("data");
		if (jsonObject == null) {
			// A missing "data" object gives an empty details object rather than null.
			adNetworkDetails = new RefJsonConfigAdNetworksDetails();
		} else {
			adNetworkDetails = gson.fromJson(jsonObject.toString(), RefJsonConfigAdNetworksDetails.class);
		}
	}

	public final void parseType() {
		if (configJson != null) {
			// Example: {"type":3} sets nativeType to 3; a missing or non-numeric "type" keeps the
			// default.
			nativeType = configJson.optInt("type", MD_AD_LOADER);
		}
	}

}
