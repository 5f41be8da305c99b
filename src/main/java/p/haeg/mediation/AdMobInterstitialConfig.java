/*
 * Reads the "interstitial" section of an AdMob secondary config. After the base GAM config parses
 * it, the "tag" entry fills tagDetails and the "obj" entry fills genericDetails, and either is
 * left as empty details when its key is absent. The constructor narrows configJson to that section
 * and then calls parseConfig, which runs the base parse before the two loaders, so all three read
 * the same section.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class AdMobInterstitialConfig extends BaseGAMAdConfig {


    public RefGenericConfigAdNetworksDetails genericDetails;

    public AdMobInterstitialConfig(JSONObject secondaryConfig) {
        super(AdObjectType.ADMOB_INTERSTITIAL_CID, secondaryConfig, "interstitial");
        // Narrows configJson to the "interstitial" section before parseConfig reads "tag" and
        // "obj" from it.
        if (secondaryConfig != null && secondaryConfig.optJSONObject("interstitial") != null) {
            // When secondaryConfig has no "interstitial" object, configJson stays as the base
            // constructor set it, and the loaders read from that instead.
            configJson = secondaryConfig.optJSONObject("interstitial");
        }
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        loadTagDetails();
        loadGenericDetails();
    }

    public RefGenericConfigAdNetworksDetails getGenericDetails() {
        return genericDetails;
    }

    public final void loadTagDetails() {
        JSONObject tagObj = configJson.optJSONObject("tag");

        // A missing section yields empty details instead of null, so callers need no null check.
        if (tagObj == null) {
            tagDetails = new RefJsonConfigAdNetworksDetails();
            return;
        }


        tagDetails = gson.fromJson(tagObj.toString(), RefJsonConfigAdNetworksDetails.class);

    }

    public final void loadGenericDetails() {
        JSONObject genericObj = configJson.optJSONObject("obj");

        // As with "tag", an absent "obj" gives empty generic details rather than null.
        if (genericObj == null) {
            genericDetails = new RefGenericConfigAdNetworksDetails();
            return;
        }
        genericDetails = gson.fromJson(genericObj.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
