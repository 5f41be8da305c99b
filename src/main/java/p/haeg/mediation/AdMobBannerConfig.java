/*
 * Builds the AdMob banner configuration. The constructor narrows configJson to the "banner" object
 * when the input has one, then runs parseConfig, which lets the base class parse first and then
 * fills tagDetails.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class AdMobBannerConfig extends BaseGAMAdConfig {
    public AdMobBannerConfig(JSONObject obj) {
        super(AdObjectType.ADMOB_BANNER_CID, null, null);
        // Without a "banner" object, configJson keeps whatever value the base constructor gave it.
        if (obj != null && obj.optJSONObject("banner") != null) {
            configJson = obj.optJSONObject("banner");
        }
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        parseTagConfig();
    }

    public final void parseTagConfig() {
        JSONObject tagJson = configJson.optJSONObject("tag");
        if (tagJson == null) {
            // A missing "tag" object yields an empty details instance, so tagDetails is not null
            // after parsing.
            tagDetails = new RefJsonConfigAdNetworksDetails();
        } else {
            tagDetails = gson.fromJson(
                    tagJson.toString(),
                    RefJsonConfigAdNetworksDetails.class
            );
        }
    }
}
