/*
 * Adds an iview section to the rewarded config, read with the base class's gson from its
 * configJson.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class RewardedIViewConfig extends InMobiConfigBase {

    public RewardedIViewConfig(JSONObject data) {
        super(data, "rewarded");
    }

    public RefGenericConfigAdNetworksDetails getIview() {
        return iviewConfig;
    }

    /**
     * Stays null until parseIview runs, which init does after the base init; a missing iview key
     * gives a default instance.
     */
    public RefGenericConfigAdNetworksDetails iviewConfig;

    public final void parseIview() {
        JSONObject iview = configJson.optJSONObject("iview");
        if (iview == null) {
            iviewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        iviewConfig = gson.fromJson(iview.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    @Override
    public void init() {
        super.init();
        parseIview();
    }
}
