/*
 * Parses one network's entry of a remote JSON config into RefConfigMediationDetails with Gson. A
 * missing config, a missing key or a value that is not an object always still leaves
 * mediationDetails non-null, because each path ends in parseDetails.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.mediations.RefConfigMediationDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class MediationConfig {

    /**
     * Starts as an empty object, so an absent key makes Gson parse "{}" into default details.
     */
    public JSONObject json = new JSONObject();
    public final Gson gson = new GsonBuilder().create();
    public RefConfigMediationDetails mediationDetails;

    public MediationConfig(JSONObject remoteConfig, String networkKey) {
        // bail out early if we have no payload
        if (remoteConfig == null || !remoteConfig.has(networkKey)) {
            parseDetails();
            return;
        }
        // optJSONObject returns null when the value is not a JSON object, and parseDetails then
        // builds an empty details object.
        json = remoteConfig.optJSONObject(networkKey);
        parseDetails();
    }

    public Integer getMediationId() {
        // Returns the boxed value as is, so it can be null when the config has no md value.
        return mediationDetails.getMd();
    }

    public void parseDetails() {
        if (json == null) {
            mediationDetails = new RefConfigMediationDetails();
        } else {
            mediationDetails = gson.fromJson(json.toString(), RefConfigMediationDetails.class);
        }
    }
}
