package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Banner config for the GAM banner type, read from the "banner" object of the instance JSON.
 */
public class GamBannerConfig extends BaseGAMAdConfig {

	public GamBannerConfig(JSONObject instanceJson) {
		super(AdObjectType.GAM_BANNER_CID, null, null);
		// configJson is only set from this JSON here. loadDefaults then reads it, so a base-class
		// default must exist when the key is missing.
		if (instanceJson != null && instanceJson.optJSONObject("banner") != null) {
			configJson = instanceJson.optJSONObject("banner");
		}
		parseConfig();

	}

	@Override
	public void parseConfig() {
		super.parseConfig();
		loadTagConfig();
	}

	public final void loadTagConfig() {
		// A missing "tag" object gives an empty details instance, so tagDetails is never left
		// null.
		JSONObject tagDetailsObj = configJson.optJSONObject("tag");
		if (tagDetailsObj != null) {
			tagDetails = gson.fromJson(tagDetailsObj.toString(), RefJsonConfigAdNetworksDetails.class);
		} else tagDetails = new RefJsonConfigAdNetworksDetails();
	}
}
